/*
 * Disables the owning connection item's target control as soon as the attached widget is selected;
 * nothing here enables it again.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DisableOnSelectListener extends SelectionAdapter
{
    final ConnectionItem owner;

    DisableOnSelectListener( ConnectionItem connectionItem )
    {
        super();
        this.owner = connectionItem;
    }
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // disable the target control
        this.owner.targetControl.setEnabled(false);
    }
}
