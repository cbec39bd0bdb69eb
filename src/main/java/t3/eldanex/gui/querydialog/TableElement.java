package t3.eldanex.gui.querydialog;

/** The kinds of entries in the query tree: the query types and the folder kinds. */
public enum TableElement {
    /**
     * Collection queries are stored with type "find", which SavedQuery labels "query".
     */
    COLLECTION("Collection query", "find"),
    SCRIPT("Script", "script"),
    SQL("SQL query", "sql"),
    AGGREGATION("Aggregation", "aggregation"),
    /**
     * Folder kinds have no query type, so getQueryType returns null for them.
     */
    FOLDER("Folder", null),
    LOCAL_FOLDER("Local folder", null),
    SHARED_FOLDER("Shared folder", null);

    private final String description;
    private final String queryType;

    TableElement(final String description, final String queryType) {
        this.description = description;
        this.queryType = queryType;
    }

    public String getDescription() {
        return description;
    }

    /** The type a saved query of this kind is stored with (null for folders). */
    public String getQueryType() {
        return queryType;
    }
}
