package t3.utils.sqlexport;

import t3.utils.sqlexport.mongomappings.SchemaMapping;

/**
 * One collection of a migration: its database, its name and the mapping of its documents to
 * SQL tables.
 */
public class ExportItem {
    private final String database;
    private final String collection;
    /**
     * Unlike database and collection, the mapping can be replaced through setMapping.
     */
    private SchemaMapping mapping;

    public ExportItem(String database, String collection, SchemaMapping mapping) {
        this.database = database;
        this.collection = collection;
        this.mapping = mapping;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    public SchemaMapping getMapping() {
        return mapping;
    }

    public void setMapping(SchemaMapping mapping) {
        this.mapping = mapping;
    }

    @Override
    public String toString() {
        // Also used as the name of the item's conversion log in ExportJob.
        return database + "." + collection;
    }
}
