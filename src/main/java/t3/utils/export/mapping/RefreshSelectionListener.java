/*
 * Selection handler that calls refresh on the FieldTreeControl it was built with.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener extends SelectionAdapter {
    final FieldTreeControl tree;

    RefreshSelectionListener(FieldTreeControl tree) {
        this.tree = tree;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        tree.refresh();
    }
}
