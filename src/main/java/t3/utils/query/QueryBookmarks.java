package t3.utils.query;

/**
 * The bookmarks of find queries; {@link #type()} is the bookmark type they are stored under.
 */
public final class QueryBookmarks {

    private static final String TYPE = "query";

    private QueryBookmarks() {
    }

    /** The bookmark type of find queries. */
    public static String type() {
        return TYPE;
    }
}
