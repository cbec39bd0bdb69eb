package app.utils.docsview.tableview;

import org.eclipse.swt.SWT;

import t3.utils.swt.SwtUtils;

/**
 * Order of a sorted column: natural (unsorted), ascending or descending.
 */
public enum SortDirection {
    /**
     * Natural is the load order; header clicks cycle Ascending, Descending, Natural.
     */
    Natural, Ascending, Descending;

    /** The header sort direction showing this order on this platform; SWT.NONE for Natural. */
    public int getSwtSortDirectionCorrected() {
        switch (this) {
            case Ascending:
                return SwtUtils.convertDirection(SWT.UP);
            case Descending:
                return SwtUtils.convertDirection(SWT.DOWN);
            default:
                return SWT.NONE;
        }
    }
}
