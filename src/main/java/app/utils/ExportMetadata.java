package app.utils;

/**
 * What a node of a multi-collection export knows of its source besides its name: the database
 * that holds it.
 */
public class ExportMetadata {
    private final String database;

    /**
     * The database is stored as given, null included, and never changes.
     */
    public ExportMetadata(String database) {
        this.database = database;
    }

    public String getDatabase() {
        return database;
    }
}
