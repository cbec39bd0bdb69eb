/*
 * Keeps a window of up to pageSize rows within total rows and moves it by half pages, by an
 * explicit start or by centering on a row. Each mutator first sets rough start and end values and
 * then calls update, which clamps both into range and restores the window toward a full page.
 */
package t3.utils.tableviews;

/**
 * Tracks the currently-visible range of rows within a larger set. Uses an inclusive lower bound and an exclusive upper
 * bound.
 */
public final class VisibleRange {
    private final int pageSize;
    private final int total;

    private int start;
    private int end;

    public VisibleRange() {
        this.pageSize = 1;
        this.total = 1;
        update();
    }

    public VisibleRange(int pageSize, int total) {
        // total is at least 1 and pageSize is capped by it, so a total of 0 still gives pageSize 1.
        this.total = Math.max(1, total);
        this.pageSize = Math.min(this.total, Math.max(1, pageSize));
        update();
    }

    public VisibleRange(VisibleRange other) {
        total = other.total;
        pageSize = other.pageSize;
        copyFrom(other);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    private void update() {
        clampBounds();

        // A start too near the bottom is pulled back so a full page fits: with total 10 and
        // pageSize 4, start 8 becomes 6.
        if (start > total - pageSize) {
            start = total - pageSize;
        }

        if (end < pageSize) {
            end = pageSize;
        }

        // A window still shorter than a page grows by one row, at the top if it can, otherwise at
        // the bottom. Example: [3,5) with pageSize 4 becomes [2,5).
        if (end - start < pageSize) {
            if (start > 0) {
                start--;
            } else {
                end++;
            }
        }

        clampBounds();
    }

    private void clampBounds() {
        // start is limited to 0..total-1 and end to 1..total. Example with total 5: start -2
        // becomes 0 and end 9 becomes 5.
        start = Math.max(0, Math.min(total - 1, start));
        end = Math.max(1, Math.min(total, end));

        // Reversed bounds are swapped rather than rejected.
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }
    }

    public int getLength() {
        return end - start;
    }

    public boolean canScrollUp() {
        return getLeadingCount() > 0;
    }

    public boolean canScrollDown() {
        return getTrailingCount() > 0;
    }

    public int getLeadingCount() {
        return getStart();
    }

    public int getTrailingCount() {
        // Rows below the window: with total 20 and end 8, this gives 12.
        return total - getEnd();
    }

    public void pageDown() {
        // end moves down by half a page rounded up, capped at total, and start is set one page
        // above it. Example with pageSize 5, total 20, from [0,5): end becomes 8, giving [3,8).
        end += (int) Math.ceil(pageSize / 2.0);
        end = Math.min(total, end);

        start = end - pageSize;
        update();
    }

    public void pageUp() {
        // Example with pageSize 5, from [10,15): start becomes 7 and the window becomes [7,12).
        start -= (int) Math.ceil(pageSize / 2.0);
        start = Math.max(0, start);

        end = start + pageSize;
        update();
    }

    public void centerOn(int i) {
        // Places i in the middle of the page. Example: pageSize 5 and i 10 give start 8, window
        // [8,13); update clamps the window near either end.
        setStart(i - pageSize / 2);
    }

    public void setStart(int start) {
        this.start = start;
        end = this.start + pageSize;
        update();
    }

    public int getPageSize() {
        return pageSize;
    }

    public void copyFrom(VisibleRange other) {
        // The other range's bounds are capped by this range's own total and page size, and update
        // then repairs the window length.
        start = Math.min(total - pageSize, other.start);
        end = Math.min(total, other.end);
        update();
    }

    public boolean contains(int i) {
        return start <= i && i < end;
    }
}
