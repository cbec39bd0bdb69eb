package app.utils.docsview.tableview;

/**
 * Whether the documents table is busy (e.g. loading); while busy its context menu offers nothing.
 */
class BusyFlag {

    /**
     * Volatile, so a value set on one thread is seen by another.
     */
    private volatile boolean busy;

    void set(boolean busy) {
        this.busy = busy;
    }

    boolean isBusy() {
        return busy;
    }
}
