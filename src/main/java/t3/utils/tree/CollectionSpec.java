package t3.utils.tree;

/**
 * Names a collection in the connection tree: its database and its collection name.
 */
public class CollectionSpec {

    private final String database;
    private final String collection;

    public CollectionSpec(String database, String collection) {
        this.database = database;
        this.collection = collection;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    /** The MongoDB namespace, "database.collection". */
    @Override
    public String toString() {
        // E.g. database shop and collection orders give "shop.orders".
        return database + "." + collection;
    }
}
