package t3.utils.tableviews;

/**
 * Holds a visible range.
 */
public class ViewportHolder {
    private VisibleRange range;

    private ViewportHolder() {}
}
