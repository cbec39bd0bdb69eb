/*
 * Kinds of tab, each with a readable name that getTabName returns.
 */
package t3.utils.plan.ui;

public enum TabKind {
    COLLECTION_TAB_BASE("Collection tab base"),
    RESULT_VIEW("Result view"),
    SQL_TAB("SQL tab"),
    AGGREGATION_TAB("Aggregate tab"),
    QUERY_PROFILER("Query profiler tab");

    private final String tabName;

    TabKind(String name)
    {
        tabName = name;
    }

    public String getTabName() {
        return tabName;
    }
}
