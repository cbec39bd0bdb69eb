/*
 * Holds the database, collection and index names that together locate one index; the constructor
 * sets them once and the getters only read them.
 */
package t3.utils.model;

/**
 * Where an index is: database, collection and index name.
 */
public class IndexLocator {

    private final String databaseName;
    private final String collectionName;
    private final String indexName;

    /**
     * Nothing is checked, so any name may be null or empty exactly as the caller passes it.
     */
    public IndexLocator(final String databaseName, final String collectionName, final String indexName) {
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        this.indexName = indexName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getIndexName() {
        return indexName;
    }
}
