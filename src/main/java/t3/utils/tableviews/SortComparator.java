package t3.utils.tableviews;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Viewer comparator that orders rows by the sort column and direction of a SortableTableController.
 */
class SortComparator extends ViewerComparator {
    private final SortableTableController controller;

    SortComparator(SortableTableController controller) {
        this.controller = controller;
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        // All ordering rules live in the controller; this only adapts them to JFace sorting.
        return controller.compareItems(e1, e2);
    }
}
