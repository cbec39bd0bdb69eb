package t3.utils.docsview;

/**
 * A panel of documents: copies its selection, loads its documents again and can be closed.
 */
public interface DocumentPanel extends CopyTarget {

    /**
     * Reads the shown documents again from the server.
     */
    void refresh();

    void dismiss();
}
