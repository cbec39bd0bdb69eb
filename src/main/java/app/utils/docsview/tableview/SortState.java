package app.utils.docsview.tableview;

import t3.utils.docsview.DocsTableViewState;

/**
 * The sort of a documents table: the kind and name of the column sorted by, its direction, whether
 * the table may be edited, and the view's column state.
 */
public class SortState {

    private final DocsTableViewState state;
    /**
     * Until sortBy: kind Data, null name and Natural, i.e. unsorted.
     */
    private SortColumn sortColumn = SortColumn.Data;
    private String sortColumnName;
    private SortDirection direction = SortDirection.Natural;
    private boolean readOnly;

    SortState(DocsTableViewState state) {
        this.state = state;
    }

    public DocsTableViewState state() {
        return state;
    }

    public SortColumn sortColumn() {
        return sortColumn;
    }

    public String sortColumnName() {
        return sortColumnName;
    }

    public SortDirection direction() {
        return direction;
    }

    /**
     * Set together, so kind, name and direction always describe one column.
     */
    void sortBy(SortColumn column, String name, SortDirection direction) {
        this.sortColumn = column;
        this.sortColumnName = name;
        this.direction = direction;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
