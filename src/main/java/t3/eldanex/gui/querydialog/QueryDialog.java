package t3.eldanex.gui.querydialog;

/**
 * A tab part holding a query (or script) editor; File &gt; Load &gt; Load query loads a saved
 * query into it.
 */
public interface QueryDialog {

    /** Lets the user pick a saved query and puts it into the editor. */
    void loadQuery();
}
