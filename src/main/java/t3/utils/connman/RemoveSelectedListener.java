/*
 * On selection, removes the viewer's selected ConnectionEntry from the owning group's entries and
 * refreshes the viewer so the row disappears.
 */
package t3.utils.connman;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docsview.ConnectionsViewer;

class RemoveSelectedListener extends SelectionAdapter {

    /* *
     * private fields
     * */

    private final ConnectionGroup owner;

    private final ConnectionsViewer viewer;

    RemoveSelectedListener(ConnectionGroup owner, ConnectionsViewer viewer) {
        this.owner = owner;
        this.viewer = viewer;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Only the first element of a multi-selection is removed; an empty selection or a row that
        // is not an entry changes nothing.
        Object selectedItem = ((StructuredSelection) this.viewer.getSelection()).getFirstElement();
        if (selectedItem instanceof ConnectionEntry) {
            this.owner.entries.remove(selectedItem);
            this.viewer.refresh();
        }
    }

}
