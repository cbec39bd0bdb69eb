package t3.eldanex.mongodb.query.editor.model;

/** The order of one sort key: ascending is 1, descending is -1 in the sort document. */
public enum SortOrder {
    ASCENDING, DESCENDING;

    /** The order's name, e.g. "ASCENDING". */
    public String getSortOrder() {
        // Renaming a constant changes this string.
        return name();
    }
}
