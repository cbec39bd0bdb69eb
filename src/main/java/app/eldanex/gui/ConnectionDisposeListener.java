package app.eldanex.gui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.auth.Credentials;

/// SWT `DisposeListener` that closes a connection when its widget is
/// torn down.
///
/// A `null` connection or a `null` credentials object turns the
/// dispose into a no-op.
///
/// @see ConnectionConfig#close
class ConnectionDisposeListener implements DisposeListener {
    final AppWindow                 owner;
    final ConnectionConfig connection;
    final Credentials    credentials;

    /// @param owner       owning window
    /// @param connection  connection whose `close` runs on dispose
    ///                    (skipped when `null`)
    /// @param credentials credentials accompanying `connection`;
    ///                    used purely as a presence gate
    ConnectionDisposeListener(AppWindow owner, ConnectionConfig connection, Credentials credentials) {
        this.owner       = owner;
        this.connection  = connection;
        this.credentials = credentials;
    }

    /// {@inheritDoc}
    ///
    /// Calls `ConnectionConfig.close` only when both `connection`
    /// and `credentials` are non-`null`; otherwise the dispose is a
    /// no-op.
    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Both must be non-null; a connection without credentials is left open on dispose.
        if (connection != null && credentials != null) {
            connection.close();
        }
    }
}
