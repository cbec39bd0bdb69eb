package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/// Selection adapter that connects the owning `ConnectionItem`.
///
/// @see ConnectionItem#connect
class ConnectSelectionListener extends SelectionAdapter {
    final ConnectionItem connection;

    /// @param connection connection node whose `connect` method this
    ///                   adapter invokes on selection
    ConnectSelectionListener(ConnectionItem connection) {
        this.connection = connection;
    }

    /// {@inheritDoc}
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Runs on every selection, with no check on whether the connection is already connected.
        connection.connect();
    }
}
