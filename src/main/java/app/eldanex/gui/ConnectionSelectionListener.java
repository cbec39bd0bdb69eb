/*
 * Menu selection handler that, when its item is chosen, asks the owning connection menu builder's
 * application window to select the connection captured at construction; the connection and owner
 * never change after creation.
 */
package app.eldanex.gui;

import t3.utils.connman.model.ConnectionInfo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectionSelectionListener extends SelectionAdapter
{
    final ConnectionInfo connection;
    final ConnectionMenuBuilder owner;

    ConnectionSelectionListener(ConnectionMenuBuilder owner, ConnectionInfo connection)
    {
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.appWindow.selectConnection(connection);
    }
}
