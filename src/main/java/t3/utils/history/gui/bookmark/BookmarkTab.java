package t3.utils.history.gui.bookmark;

/** The place a bookmark dialog is opened from (its title). */
public enum BookmarkTab {
    EXPORT_QUERY_TAB("Saved find queries"),
    EXPORT_AGGREGATION_TAB("Saved aggregations");

    /**
     * Package-private; BookmarkDialog shows it as its window title.
     */
    final String title;

    BookmarkTab(String title) {
        this.title = title;
    }
}
