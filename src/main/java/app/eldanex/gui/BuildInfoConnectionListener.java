package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.connman.model.Connection;

/**
 * Entry of the File &gt; Server Build Info submenu (several connections): shows the build info of its server.
 */
class BuildInfoConnectionListener extends SelectionAdapter {
    final MainMenuBuilder owner;
    final Connection connection;

    BuildInfoConnectionListener(MainMenuBuilder owner, Connection connection) {
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Each submenu entry keeps its own connection, so selecting it shows that server's build
        // info and not the current one's.
        owner.appWindow.showServerBuildInfo(connection);
    }
}
