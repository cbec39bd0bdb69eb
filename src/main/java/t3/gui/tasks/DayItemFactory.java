package t3.gui.tasks;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Makes the toggle items of the {@link DayOfWeekBar}: each in a flat toolbar of its own.
 */
final class DayItemFactory {

    private DayItemFactory() {
    }

    /**
     * A ToolItem needs a ToolBar, so each item gets a flat bar of its own in parent. The handler
     * runs on every toggle, on and off.
     */
    static ToolItem createItem(Composite parent, String text, boolean selected, Runnable selectionHandler) {
        final ToolBar bar = new ToolBar(parent, SWT.FLAT);
        final ToolItem item = new ToolItem(bar, SWT.CHECK);
        item.setText(text);
        item.setSelection(selected);
        item.addListener(SWT.Selection, e -> selectionHandler.run());
        return item;
    }
}
