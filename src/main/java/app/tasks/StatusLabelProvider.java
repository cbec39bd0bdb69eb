package app.tasks;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.tasks.TaskFilter;

/**
 * The status column as text (Linux): a mark for the status image the panel would paint, with
 * the reason as tooltip.
 */
class StatusLabelProvider extends ColumnLabelProvider {

    private final TaskTreePanel panel;

    StatusLabelProvider(TaskTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public String getText(Object element) {
        final org.eclipse.swt.graphics.Image image = panel.statusImage((TaskFilter) element);
        // No image gives no mark.
        if (image == null) {
            return "";
        }
        // The warning image is compared by identity: "!" for it, and a bullet for any other image.
        return image == TaskTreePanel.warningImage ? "!" : "\u2022";
    }

    @Override
    public String getToolTipText(Object element) {
        return StatusImageLabelProvider.reason(panel, (TaskFilter) element);
    }
}
