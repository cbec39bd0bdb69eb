/*
 * Selection handler that calls resetTree on the FieldTreeControl it was built with.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetSelectionListener extends SelectionAdapter {

    final FieldTreeControl tree;

    ResetSelectionListener(FieldTreeControl tree) {
        this.tree = tree;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        tree.resetTree();
    }
}
