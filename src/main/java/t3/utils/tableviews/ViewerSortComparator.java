/*
 * Ignores the Viewer argument and returns the result of model.comparator for the two elements. The
 * field is read on each call, so the order follows whatever comparator the model holds at sort
 * time.
 */
package t3.utils.tableviews;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

// Delegates viewer sorting to the table's comparator
class ViewerSortComparator extends ViewerComparator {
    final TableElement model;

    ViewerSortComparator(TableElement model) {
        this.model = model;
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        return model.comparator.compare(e1, e2);
    }
}
