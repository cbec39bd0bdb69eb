/*
 * Selection listener that ignores every selection event; widgetSelected has an empty body.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NoOpSelectListener extends SelectionAdapter {

    private final ListenerHost owner;

    NoOpSelectListener(ListenerHost owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) { }

}
