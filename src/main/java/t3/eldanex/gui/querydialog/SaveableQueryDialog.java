package t3.eldanex.gui.querydialog;

/**
 * A query tab part whose query can also be saved (File &gt; Save &gt; Save query / Save query as).
 */
public interface SaveableQueryDialog extends QueryDialog {

    /** Saves the query under its current name, asking for one if it has none yet. */
    void saveQuery();

    /** Saves the query under a new name. */
    void saveQueryAs();
}
