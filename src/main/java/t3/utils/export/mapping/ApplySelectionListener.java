/*
 * On selection, applies the tree's current selection to the FieldTreeControl, then calls its
 * change notification.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplySelectionListener extends SelectionAdapter {

    final FieldTreeControl tree;

    ApplySelectionListener(FieldTreeControl tree) {
        this.tree = tree;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        tree.applySelection(tree.getTreeSelection());
        tree.notifyChanged();
    }
}
