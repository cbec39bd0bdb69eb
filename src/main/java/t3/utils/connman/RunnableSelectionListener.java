/*
 * Runs the supplied Runnable on every selection of the widget it is attached to, on the SWT event
 * thread.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunnableSelectionListener extends SelectionAdapter
{
    final DialogHost owner;
    final Runnable action;

    RunnableSelectionListener(DialogHost owner, Runnable action)
    {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        action.run();
    }
}
