package t3.utils.export;

/**
 * How the values of an imported CSV column are read.
 */
public enum ColumnFormat {
    /** As text (see CsvDocumentReader). */
    TEXT
}
