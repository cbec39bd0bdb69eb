/*
 * Checks that VisibleRange, built from a page size and a result size, pages by half a page, keeps
 * a full page at both ends, clamps centring, starts and copies, and never gives an empty page.
 */
package t3.utils.tableviews;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TableViewsTest {

    private static void assertRange(final int start, final int end, final VisibleRange range) {
        // Both ends go into one string, so a failure shows the whole range.
        assertEquals(start + ".." + end, range.getStart() + ".." + range.getEnd());
    }

    @Test
    void pagesMoveByHalfAPageWithinTheResultAndKeepAFullPage() {
        final VisibleRange range = new VisibleRange(4, 10);
        assertRange(0, 4, range);
        assertFalse(range.canScrollUp());
        // Half of page 4 is 2, so 0..4 becomes 2..6.
        range.pageDown();
        assertRange(2, 6, range);
        range.pageDown();
        // The steps give 4..8 and then 6..10; a further step would end at 12, past 10, so the
        // range stays at 6..10.
        range.pageDown();
        range.pageDown();
        assertRange(6, 10, range);
        assertFalse(range.canScrollDown());
        assertEquals(6, range.getLeadingCount());
        range.pageUp();
        assertRange(4, 8, range);
        // Centring on 9 would give 7..11, which is pulled back to 6..10.
        range.centerOn(9);
        assertRange(6, 10, range);
        range.setStart(-3);
        assertRange(0, 4, range);

        // a range taken over from a larger result still shows a full page of the smaller one
        final VisibleRange smaller = new VisibleRange(4, 7);
        final VisibleRange far = new VisibleRange(4, 100);
        far.setStart(50);
        smaller.copyFrom(far);
        // The copied start of 50 is clamped so the page ends at the smaller result's end, 7.
        assertRange(3, 7, smaller);
    }

    @Test
    void anEmptyOrSmallResultNeverGivesAnEmptyPage() {
        final VisibleRange empty = new VisibleRange(50, 0);
        // A result of 0 rows is still given a one-row page.
        assertEquals(1, empty.getPageSize());
        assertEquals(1, empty.getLength());
        assertFalse(empty.canScrollDown());
        empty.pageDown();
        assertRange(0, 1, empty);

        final VisibleRange small = new VisibleRange(50, 3);
        assertEquals(3, small.getPageSize());
        assertRange(0, 3, small);
        assertTrue(small.contains(2));
        assertFalse(small.contains(3));
        // A page size of 0 is raised to 1.
        assertEquals(1, new VisibleRange(0, 5).getPageSize());
    }
}
