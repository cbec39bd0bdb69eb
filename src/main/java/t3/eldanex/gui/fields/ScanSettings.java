package t3.eldanex.gui.fields;

/**
 * How many documents a field scan reads to find the fields of an export source: the first N, or
 * all of them.
 */
public class ScanSettings {
    /** The number of documents read when none is given. */
    public static final int DEFAULT_LIMIT = 1000;

    private final int limit;

    /** Reads the first limit documents; 0 or less reads all. */
    public ScanSettings(int limit) {
        this.limit = limit;
    }

    public ScanSettings() {
        this(DEFAULT_LIMIT);
    }

    /** The number of documents read; 0 for all. */
    public int getLimit() {
        return Math.max(0, limit);
    }

    @Override
    public String toString() {
        return limit > 0 ? "first " + limit + " documents" : "all documents";
    }
}
