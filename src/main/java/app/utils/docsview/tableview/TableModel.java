package app.utils.docsview.tableview;

import java.util.List;

/**
 * The rows and columns of a documents table, as the {@link RowSorter} reorders them.
 */
public interface TableModel {

    /**
     * The settings whose sort the rows follow.
     */
    TableSettings sortState();

    /** Shows the rows (TableElements) in the given order. */
    void setRows(List rows);

    /** The rows in the order they were loaded. */
    List originalRows();

    /** The rows in the order shown. */
    List rows();

    /**
     * Columns in build order, which may differ from display order.
     */
    List<DocsColumn> columns();
}
