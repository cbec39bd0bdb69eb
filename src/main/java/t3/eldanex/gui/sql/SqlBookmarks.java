package t3.eldanex.gui.sql;

/**
 * The bookmarks of SQL queries; {@link #type()} is the bookmark type they are stored under.
 */
public final class SqlBookmarks {

    private static final String TYPE = "sql";

    /**
     * Not instantiated; the class only holds the bookmark type.
     */
    private SqlBookmarks() {
    }

    /** The bookmark type of SQL queries. */
    public static String type() {
        return TYPE;
    }
}
