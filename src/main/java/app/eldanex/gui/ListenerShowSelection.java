/*
 * Selection handler that forwards a click to showSelection on the owning connection menu builder's
 * application window; the event object is not read.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListenerShowSelection extends SelectionAdapter
{
    final ConnectionMenuBuilder owner;

    ListenerShowSelection(ConnectionMenuBuilder owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.appWindow.showSelection();
    }
}
