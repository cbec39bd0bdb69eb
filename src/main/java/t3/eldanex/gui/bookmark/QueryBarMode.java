package t3.eldanex.gui.bookmark;

/** The kind of query a query bar holds. */
public enum QueryBarMode {
    /**
     * Decides which recent queries QueryToolBar offers, through QueryStore.getEntries.
     */
    FIND,
    AGGREGATE
}
