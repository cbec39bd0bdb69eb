/*
 * Selection handler that calls resizeSelection on the owning connection menu builder itself, not
 * on its window, ignoring the event.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListenerResizeSelection extends SelectionAdapter
{
    final ConnectionMenuBuilder owner;

    ListenerResizeSelection(ConnectionMenuBuilder owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.resizeSelection();
    }
}
