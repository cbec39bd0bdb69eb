package t3.eldanex.gui.aggregation.editor;

/**
 * The bookmarks of aggregation pipelines; {@link #type()} is the bookmark type they are stored under.
 */
public final class AggregationBookmarks {

    /**
     * Stored with each aggregation bookmark. Bookmarks saved under another value are not found as
     * aggregation bookmarks.
     */
    private static final String TYPE = "aggregation";

    private AggregationBookmarks() {
    }

    /** The bookmark type of aggregation pipelines. */
    public static String type() {
        return TYPE;
    }
}
