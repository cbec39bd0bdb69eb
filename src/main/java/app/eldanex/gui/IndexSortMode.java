package app.eldanex.gui;

/**
 * Order in which an {@link IndexPanel} lists the indexes.
 */
enum IndexSortMode {
    /** Alphabetical by index name. */
    INDEX_NAME
}
