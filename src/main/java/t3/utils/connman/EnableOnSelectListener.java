/*
 * Selection listener that enables the owning ConnectionItem's control on each selection; nothing
 * here disables it again.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnableOnSelectListener extends SelectionAdapter {

    /* *
     * private fields
     * */

    private final ConnectionItem owner;

    EnableOnSelectListener(ConnectionItem owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.owner.control.setEnabled(true);
    }

}
