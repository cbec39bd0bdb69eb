/*
 * Receives the cell table's focus, mouse, key, selection and menu events and passes each one to
 * every listener registered on the view. Before forwarding a menu show, it adds its own items.
 * These are navigation to the first and last column when the table has cells, plus a Column
 * submenu for the clicked column with show/hide, restore sizes and show-all actions. The item
 * listeners receive this forwarder and, where they change visibility or sizes, the model's state.
 */
package app.utils.docsview.tableview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.actions.ActionBinder;
import t3.utils.actions.ActionId;
import t3.utils.tableviews.ExtendedFocusListener;
import t3.utils.docsview.DocsTableViewState;
import t3.utils.gui.TextMenuItem;
import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;
import t3.utils.swt.ColumnMenu;
import t3.utils.swt.SwtUtils;

class TableListenerForwarder implements ExtendedFocusListener {



    TableListenerForwarder(DocsTableView view) {
        this.view = view;
    }


    final DocsTableView view;


    @Override
    public void focusGained(FocusEvent e) {
        view.listeners.forEach(l -> l.focusGained(e));
    }


    @Override
    public void focusLost(FocusEvent e) {
        view.listeners.forEach(l -> l.focusLost(e));
    }


    @Override
    public void onMouseDown(MouseEvent e) {
        view.listeners.forEach(l -> l.onMouseDown(e));
    }


    @Override
    public void keyPressed(KeyEvent e) {
        view.listeners.forEach(l -> l.keyPressed(e));
    }


    @Override
    public void onSelected() {
        view.listeners.forEach(l -> l.onSelected());
    }


    @Override
    public void onMenuShow(Menu menu) {

        // While the view is busy, no items are added and listeners are not told the menu is
        // showing, though onMenuHide still reaches them.
        if (view.busy.isBusy())
            return;

        // The navigation items and their separator appear only when the table has cells, so the
        // last-column action never gets a null cell.
        if (view.cellTable.hasCells()) {
            final TextMenuItem goToFirstMenuItem =
                new TextMenuItem(menu, SWT.PUSH);
            goToFirstMenuItem.setText("Go To First Column");
            goToFirstMenuItem.setEnabled(true);
            goToFirstMenuItem.finish();
            goToFirstMenuItem.addSelectionListener(new GoToFirstColumnListener(this));

            final TextMenuItem goToLastMenuItem =
                new TextMenuItem(menu, SWT.PUSH);
            goToLastMenuItem.setText("Go To Last Column");
            goToLastMenuItem.setEnabled(true);
            goToLastMenuItem.finish();
            goToLastMenuItem.addSelectionListener(new GoToLastColumnListener(this));

            new MenuItem(menu, SWT.SEPARATOR);
        }

        // Column actions appear only when the click hit a column.
        view.clickedColumn().ifPresent(column -> {

            final ColumnMenu colMenu =
                SwtUtils.createMenu(menu, "Column", IconLoader.load(AppWindow.Blank));

            final DocsTableViewState state = view.model.state();
            final TextMenuItem toggleColVisibilityMenuItem =
                new TextMenuItem(colMenu.menu, SWT.PUSH);
            // The label and icon follow the column's current visibility, so the same item either
            // shows or hides the column.
            if (state.isHidden(column)) {
                toggleColVisibilityMenuItem.setText("Show Column");
                toggleColVisibilityMenuItem
                    .setImage(IconLoader.load(AppWindow.ColumnShow));
            } else {
                toggleColVisibilityMenuItem.setText("Hide Column");
                toggleColVisibilityMenuItem
                    .setImage(IconLoader.load(AppWindow.ColumnHide));
            }
            toggleColVisibilityMenuItem.setEnabled(true);
            // Also binds the item to the toggle-column action id.
            ActionBinder
                .bind(toggleColVisibilityMenuItem, ActionId.RESULT_VIEWS_TOGGLE_COLUMN);
            toggleColVisibilityMenuItem.finish();
            toggleColVisibilityMenuItem
                .addSelectionListener(new ToggleColumnListener(this));

            final TextMenuItem restoreColumnSizesMenuItem =
                new TextMenuItem(colMenu.menu, SWT.PUSH);
            restoreColumnSizesMenuItem.setText("Restore All Columns Sizes");
            // Restoring sizes is enabled only while the model's resize mode is off.
            restoreColumnSizesMenuItem.setEnabled(view.model.resizeMode().isOff());
            restoreColumnSizesMenuItem.finish();
            restoreColumnSizesMenuItem
                .addSelectionListener(new RestoreColumnSizesListener(this, state));


            final TextMenuItem showAllColsMenuItem =
                new TextMenuItem(colMenu.menu, SWT.PUSH);
            showAllColsMenuItem.setText("Make All Columns Visible");
            showAllColsMenuItem.setEnabled(true);
            showAllColsMenuItem.finish();
            showAllColsMenuItem
                .addSelectionListener(new ShowAllColumnsListener(this, state));

        });
        // Listeners run after the built-in items are added, so their items follow them in the
        // menu.
        view.listeners.forEach(l -> l.onMenuShow(menu));
    }


    @Override
    public void onMenuHide(Menu menu) {
        view.listeners.forEach(l -> l.onMenuHide(menu));
    }


}
