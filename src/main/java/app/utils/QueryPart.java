package app.utils;

/** The parts of a find query that an editor checks. */
public enum QueryPart {
    QUERY("Query"),
    PROJECTION("Projection"),
    SORT("Sort"),
    COLLATION("Collation"),
    HINT("Hint"),
    MAX_TIME("Max time"),
    OPTIONS("Options");

    private final String description;

    /**
     * Each part keeps a readable name; for example MAX_TIME gives "Max time".
     */
    QueryPart(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
