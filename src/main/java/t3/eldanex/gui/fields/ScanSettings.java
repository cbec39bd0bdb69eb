package t3.eldanex.gui.fields;

/**
 * How many documents a field scan reads to find the fields of an export source: the first N, or
 * all of them.
 */
public class ScanSettings {
    /** The number of documents read when none is given. */
    public static final int DEFAULT_LIMIT = 1000;

    private final int limit;
    /**
     * SCAN unless the three-argument constructor gives a mode.
     */
    private t3.eldanex.gui.scan.ScanMode mode = t3.eldanex.gui.scan.ScanMode.SCAN;

    /** Reads the first limit documents; 0 or less reads all. */
    public ScanSettings(int limit) {
        this.limit = limit;
    }

    public ScanSettings() {
        this(DEFAULT_LIMIT);
    }

    /** These settings with the mode (whether a changed source is scanned again). */
    public ScanSettings(int limit, t3.eldanex.gui.scan.ScanMode mode) {
        this(limit);
        this.mode = mode;
    }

    public t3.eldanex.gui.scan.ScanMode getMode() {
        return mode;
    }

    /** The number of documents read; 0 for all. */
    public int getLimit() {
        // A negative limit counts as 0, so -5 reads all documents.
        return Math.max(0, limit);
    }

    @Override
    public String toString() {
        // Uses the raw limit, so 0 and negatives both print "all documents".
        return limit > 0 ? "first " + limit + " documents" : "all documents";
    }
}
