package t3.eldanex.gui.target;

/**
 * Where a saved query runs: its source (the "database.collection" the user named) split into the
 * database and the collection (null for a database-wide query).
 */
public class QueryTarget {

    private final String source;
    private final String database;
    private final String collection;

    public QueryTarget(final String source) {
        // A null or blank source leaves all three fields null.
        this.source = source == null || source.isBlank() ? null : source.trim();
        // Split at the first dot: "shop.orders.old" gives database shop and collection orders.old;
        // "shop" gives no collection.
        final int dot = this.source == null ? -1 : this.source.indexOf('.');
        this.database = dot < 0 ? this.source : this.source.substring(0, dot);
        this.collection = dot < 0 ? null : this.source.substring(dot + 1);
    }

    public String getSource() {
        return source;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }
}
