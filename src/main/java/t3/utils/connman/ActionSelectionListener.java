/*
 * Forwards each selection event of the widget it is attached to to the owning page's onAction,
 * ignoring the event's details.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener extends SelectionAdapter
{
    final ConnectionPageHost   owner;

    ActionSelectionListener( ConnectionPageHost page)
    {
        this.owner = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        this.owner.onAction();
    }
}
