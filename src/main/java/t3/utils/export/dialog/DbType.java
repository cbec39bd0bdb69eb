package t3.utils.export.dialog;

/**
 * The kind of database a target selection picks from; {@link #string} starts its labels.
 */
public enum DbType {
    /** The document databases of the open connections. */
    DOCUMENT("Target");

    /**
     * The label prefix: ConnectionPicker adds " connection:", so DOCUMENT gives "Target
     * connection:".
     */
    public final String string;

    DbType(String string) {
        this.string = string;
    }
}
