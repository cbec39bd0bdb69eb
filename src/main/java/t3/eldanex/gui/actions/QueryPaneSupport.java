package t3.eldanex.gui.actions;

/** Query bar actions of a query pane: open the saved queries, check the query. */
public interface QueryPaneSupport {

    void openBookmarks();

    /**
     * Checks the query in the bar as it stands.
     */
    void validateSource();
}
