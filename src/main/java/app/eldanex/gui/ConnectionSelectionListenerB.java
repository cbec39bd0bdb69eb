/*
 * Selection handler tied to a main menu builder: choosing its item calls activateConnection,
 * rather than selectConnection, on the builder's application window, with the connection fixed at
 * construction.
 */
package app.eldanex.gui;

import t3.utils.connman.model.ConnectionInfo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectionSelectionListenerB extends SelectionAdapter
{
    final ConnectionInfo connection;
    final MainMenuBuilder owner;

    ConnectionSelectionListenerB(MainMenuBuilder owner, ConnectionInfo connection)
    {
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.appWindow.activateConnection(connection);
    }
}
