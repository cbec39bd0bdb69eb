package t3.utils.auth.model;

/**
 * What a privilege applies to: a database and collection ("" means any).
 */
public record Resource(String db, String collection) {

    /**
     * Bean-style getter beside the record accessor; "" means any database.
     */
    public String getDb() {
        return db;
    }

    public String getCollection() {
        return collection;
    }
}
