package t3.eldanex.gui.indexes;

/**
 * How a job on indexes ended.
 */
public enum ResultStatus {
    /**
     * Only FAILED changes how the status bar looks, showing its text in red.
     */
    SUCCESS,
    FAILED
}
