package t3.utils.export;

/**
 * How an import writes its documents into the target collection.
 */
public enum InsertionMode {
    /** Inserts the documents; a document whose _id is already in the collection is skipped. */
    INSERT("Insert (skip existing documents)"),
    /** Replaces a document with the same _id, inserts the others. */
    OVERWRITE_EXISTING("Overwrite existing documents"),
    /** Drops the target collection, then inserts all documents. */
    DROP_COLLECTION_FIRST("Drop collection first");

    /**
     * The text shown to the user for the mode.
     */
    private final String description;

    InsertionMode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
