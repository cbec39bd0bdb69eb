package app.tasks;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.tasks.TaskFilter;
import t3.utils.gui.icons.IconLoader;

/**
 * The name column of the task tree: the item's name with the icon of its type; the tooltip
 * describes the task.
 */
class NameLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        return ((TaskFilter) element).getName();
    }

    @Override
    public Image getImage(Object element) {
        final TaskFilter task = (TaskFilter) element;
        // A type without an icon shows no image instead of asking the loader.
        return task.getTaskType().getIcon() != null ? IconLoader.getImage(task.getTaskType().getIcon()) : null;
    }

    @Override
    public String getToolTipText(Object element) {
        final TaskFilter task = (TaskFilter) element;
        // Folders and the root have no tooltip.
        return task.isFolder() || task == TaskTreePanel.rootTask ? null : task.getDescription();
    }
}
