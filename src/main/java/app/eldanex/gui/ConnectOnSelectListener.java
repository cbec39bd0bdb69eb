package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/// Selection adapter that connects `connection` when the host
/// button/menu item is clicked.
///
/// @see ConnectionItem#connect
class ConnectOnSelectListener extends SelectionAdapter {
    final ConnectionItem connection;

    /// @param connection connection to connect on selection
    ConnectOnSelectListener(ConnectionItem connection) {
        this.connection = connection;
    }

    /// {@inheritDoc}
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Connects on every click; repeated clicks call connect again.
        connection.connect();
    }
}
