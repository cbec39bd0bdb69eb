package app.eldanex.gui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.connman.model.ConnectionInfo;

/**
 * Fills a connection menu: one entry per connection that selects it in the window, then the items
 * that open, show and resize the current selection.
 */
class ConnectionMenuBuilder {

    final AppWindow appWindow;

    ConnectionMenuBuilder(AppWindow appWindow) {
        this.appWindow = appWindow;
    }

    /** Replaces the menu's items. */
    void populate(Menu menu, List<? extends ConnectionInfo> connections) {
        // The old items are disposed first so the same menu can be refilled without entries piling
        // up.
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        for (ConnectionInfo connection : connections) {
            addItem(menu, connection.getDisplayName()).addSelectionListener(new ConnectionSelectionListener(this, connection));
        }
        // The separator is added only after connection entries, so the menu never starts with one.
        if (!connections.isEmpty()) {
            new MenuItem(menu, SWT.SEPARATOR);
        }
        // The three selection items are always present, even with no connections.
        addItem(menu, "&Open Selection").addSelectionListener(new ListenerOpenSelection(this));
        addItem(menu, "&Show Selection").addSelectionListener(new ListenerShowSelection(this));
        addItem(menu, "&Resize Selection").addSelectionListener(new ListenerResizeSelection(this));
    }

    /** Fits the selected view to the window. */
    void resizeSelection() {
        appWindow.resizeSelection();
    }

    private static MenuItem addItem(Menu menu, String text) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        return item;
    }
}
