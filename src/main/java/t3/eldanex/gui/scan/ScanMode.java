package t3.eldanex.gui.scan;

/** Whether the fields of an export source are scanned again after the source changes. */
public enum ScanMode {
    SCAN,
    /**
     * With DO_NOT_SCAN the fields are not scanned again after the source changes.
     */
    DO_NOT_SCAN
}
