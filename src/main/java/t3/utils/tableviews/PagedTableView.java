package t3.utils.tableviews;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a long row list a page at a time: the rows of a VisibleRange, with an ellipsis row above
 * and/or below standing for the rows left out. Expanding an ellipsis row pages toward it.
 */
class PagedTableView {
    /**
     * These are sentinel rows compared by identity, so a real row is never taken for an ellipsis,
     * even one that equals it.
     */
    private static final Object MORE_ABOVE = new Object();
    private static final Object MORE_BELOW = new Object();

    /** Labels the ellipsis rows. */
    final EllipsisLabelProvider ellipsis = new EllipsisLabelProvider(this);

    private final int pageSize;
    private List<?> rows = List.of();
    private VisibleRange range;

    PagedTableView(int pageSize) {
        this.pageSize = pageSize;
        range = new VisibleRange(pageSize, 0);
    }

    /** Takes a new row list, keeping the window's start where it still fits. */
    void setRows(List<?> rows) {
        // The start is read before the range is replaced, so a refresh does not jump back to the
        // first page.
        int start = range.getStart();
        this.rows = rows;
        range = new VisibleRange(pageSize, rows.size());
        range.setStart(start);
    }

    /** The rows to show: the window, with an ellipsis row on each side that has rows left out. */
    List<Object> shownRows() {
        List<Object> shown = new ArrayList<>();
        // An empty list shows no ellipsis rows, whatever the range reports.
        if (rows.isEmpty()) return shown;
        if (range.canScrollUp()) shown.add(MORE_ABOVE);
        shown.addAll(rows.subList(range.getStart(), range.getEnd()));
        if (range.canScrollDown()) shown.add(MORE_BELOW);
        return shown;
    }

    /** Number of real rows shown. */
    int shownCount() {
        // Counts real rows only; the ellipsis rows are left out.
        return rows.isEmpty() ? 0 : range.getLength();
    }

    boolean isEllipsis(Object element) {
        return element == MORE_ABOVE || element == MORE_BELOW;
    }

    /** Pages toward the given ellipsis row; false (nothing done) for any other element. */
    boolean expand(Object element) {
        if (element == MORE_ABOVE) {
            range.pageUp();
        } else if (element == MORE_BELOW) {
            range.pageDown();
        } else {
            return false;
        }
        return true;
    }

    /** Moves the window, if needed, so that it shows the row at index. */
    void showRow(int index) {
        // A row that is already shown leaves the window where it is, so acting on a row in the
        // page does not scroll.
        if (!range.contains(index)) range.centerOn(index);
    }
}
