/*
 * Reorders a table model's rows according to its sort settings and stores the result back with
 * setRows. Data sorts find their column by name, while other kinds match by kind plus an optional
 * secondary name. Natural order, or no matching column, restores the original rows.
 */
package app.utils.docsview.tableview;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class RowSorter {

    public RowSorter(final TableModel table) {
        this.table = table;
    }

    private final TableModel table;


    public static void sort(final TableModel table, final String secondarySortColumnName) {
        table.setRows(new RowSorter(table).sortedRows(Optional.ofNullable(secondarySortColumnName)));
    }

    private List sortedRows(final Optional<String> secondarySortColumnName) {

        DocsColumn sortColumn = null;
        // Natural order skips the column lookup and returns the model's original rows.
        if (sortState().sort().direction() == SortDirection.Natural)
            return table.originalRows();

        if (sortState().sort().sortColumn() == SortColumn.Data) {

            sortColumn = table
                .columns()
                .stream()
                .filter(col -> Objects.equals(col.getName(), sortState().sort().sortColumnName()))
                .findFirst()
                .orElse(null);

        } else {

            // First find the column matching the current sort
            final Predicate<DocsColumn> filter =
                col -> col.columnKind() == sortState().sort().sortColumn()
                    && (!secondarySortColumnName.isPresent() || col.getName().equals(secondarySortColumnName.get()));
            // Without a secondary name, the first column of the sort kind is taken; with one, the
            // column's name must also match.
            sortColumn = table.columns().stream().filter(filter).findFirst()
                .orElse(null);
        }


        if (sortColumn == null)
            return table.originalRows();

        // The comparator receives both the column and the sort kind.
        final RowComparator comparator = new RowComparator(sortColumn, sortState().sort().sortColumn());

        // Sorts a copy of the current rows in ascending comparator order, then reverses the copy
        // for Descending.
        final List sortedRowList = Lists.newArrayList(table.rows());
        sortedRowList.sort(comparator);
        if (sortState().sort().direction() == SortDirection.Descending)
            Collections.reverse(sortedRowList);

        return sortedRowList;
    }





    // Delegates /////////////////

    public TableSettings sortState() {
        return table.sortState();
    }

}
