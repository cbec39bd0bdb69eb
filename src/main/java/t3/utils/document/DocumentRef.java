package t3.utils.document;

/**
 * Points at one document: database, collection and the value of its {@code _id}.
 */
public class DocumentRef {

    private final String database;
    private final String collection;
    /**
     * Object because _id can hold any BSON value, such as an ObjectId, a string or a number.
     */
    private final Object id;

    /**
     * Stored as given; no argument is checked for null.
     */
    public DocumentRef(String database, String collection, Object id) {
        this.database = database;
        this.collection = collection;
        this.id = id;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    public Object getId() {
        return id;
    }
}
