package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.connman.model.Connection;

/**
 * Entry of the File &gt; Server Status submenu (several connections): shows the status of its server.
 */
class ServerStatusConnectionListener extends SelectionAdapter {
    final MainMenuBuilder owner;
    /**
     * Fixed when the submenu entry is built. Each entry always shows the server of its own
     * connection.
     */
    final Connection connection;

    ServerStatusConnectionListener(MainMenuBuilder owner, Connection connection) {
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.showServerStatus(connection);
    }
}
