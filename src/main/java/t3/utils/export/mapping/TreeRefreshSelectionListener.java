/*
 * Forwards a selection event to the field tree control so it refreshes; the event's details are
 * ignored.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TreeRefreshSelectionListener extends SelectionAdapter {
    final FieldTreeControl tree;

    TreeRefreshSelectionListener(FieldTreeControl tree) {
        this.tree = tree;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        tree.refresh();
    }
}
