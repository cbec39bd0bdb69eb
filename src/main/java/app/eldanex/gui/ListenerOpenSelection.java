/*
 * Selection handler that forwards a click on its menu item to openSelection on the owning
 * connection menu builder's application window, ignoring the event.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListenerOpenSelection extends SelectionAdapter
{
    final ConnectionMenuBuilder owner;

    ListenerOpenSelection(ConnectionMenuBuilder owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.appWindow.openSelection();
    }
}
