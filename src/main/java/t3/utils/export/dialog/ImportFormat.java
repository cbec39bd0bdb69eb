/*
 * Lists the import sources the wizard offers. Each constant fixes a short title, a longer
 * description and the licence feature that unlocks it, and the getters only read these.
 */
package t3.utils.export.dialog;

import app.utils.Feature;

/**
 * The formats the import wizard reads, each with a title, a description and the licence feature
 * that unlocks it.
 */
public enum ImportFormat {
    /**
     * Declaration order is the order values() returns, so any loop over the formats meets JSON
     * first and the mongodump archive last.
     */
    JSON("JSON", "Import JSON files: one document per line (mongoexport style) or a JSON array of documents.",
            Feature.IMPORT_FROM_JSON),
    CSV("CSV", "Import a CSV file; each record becomes a document, the header row names the fields.",
            Feature.IMPORT_FROM_CSV),
    COLLECTION("Another collection", "Import the documents of another collection, of any open connection.",
            Feature.IMPORT_FROM_ANOTHER_COLLECTION),
    SQL("SQL", "Import a table of a SQL database (MariaDB or PostgreSQL, over JDBC); each row becomes a document.",
            Feature.SQL_IMPORT),
    /**
     * The folder and archive variants differ only in their texts and licence feature; each is
     * unlocked separately.
     */
    MONGODUMP_FOLDER("mongodump folder", "Import the .bson files of a folder that mongodump wrote, with their indexes; one collection each.",
            Feature.IMPORT_FROM_MONGODUMP_FOLDER),
    MONGODUMP_ARCHIVE("mongodump archive", "Import the file that mongodump --archive wrote, with the indexes; one collection each.",
            Feature.IMPORT_FROM_MONGODUMP_ARCHIVE);

    private final String descriptionTitle;
    private final String descriptionExtra;
    private final Feature appFeature;

    /**
     * Arguments map in order to title, description and feature; the fields never change
     * afterwards.
     */
    ImportFormat(String title, String extra, Feature appFeature) {
        this.descriptionTitle = title;
        this.descriptionExtra = extra;
        this.appFeature = appFeature;
    }

    public String getDescriptionTitle() {
        return descriptionTitle;
    }

    public String getDescriptionExtra() {
        return descriptionExtra;
    }

    public Feature getAppFeature() {
        return appFeature;
    }
}
