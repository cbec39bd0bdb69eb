/*
 * Builds the popup menu on the first click and reuses it afterwards; each click places it below
 * the tool item and shows it. Each of the two items opens its TaskType's task through
 * GlobalToolbarManager.appWindow.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.gui.tasks.TaskType;

/**
 * The global toolbar's SQL Migration button: a click on it or on its arrow opens a menu to
 * choose the direction of the migration, which opens the migration task.
 */
class SqlMigrationSelectionAdapter extends SelectionAdapter {
    final ToolItem item;
    final ToolBar toolBar;
    private Menu menu;

    SqlMigrationSelectionAdapter(final ToolItem item, final ToolBar toolBar) {
        this.item = item;
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        GlobalToolbarManager.hideTooltip();
        // The menu is created only once, and the dispose listener on the item disposes it along
        // with the item.
        if (menu == null) {
            menu = new Menu(toolBar.getShell(), SWT.POP_UP);
            addItem(TaskType.MIGRATION_FROM_SQL);
            addItem(TaskType.MIGRATION_TO_SQL);
            item.addDisposeListener(event -> menu.dispose());
        }
        final Rectangle bounds = item.getBounds();
        // The item's bottom-left corner, converted from toolbar coordinates to display
        // coordinates, so the menu opens right below the button.
        menu.setLocation(toolBar.toDisplay(bounds.x, bounds.y + bounds.height));
        menu.setVisible(true);
    }

    private void addItem(final TaskType taskType) {
        final MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
        menuItem.setText(taskType.getDescription() + "...");
        menuItem.addListener(SWT.Selection, event -> GlobalToolbarManager.appWindow.openTask(taskType));
    }
}
