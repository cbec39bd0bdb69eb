package t3.utils.docsview;

/**
 * Reacts to a changed selection, once the event that changed it has finished.
 */
public interface SelectionTarget {
    /**
     * Takes no argument; the target reads the current selection itself.
     */
    void handleSelection();
}
