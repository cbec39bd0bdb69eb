/*
 * Per-column sorting contract: whether a column index may sort, and how two row items compare in
 * that column.
 */
package t3.utils.tableviews;

public interface ColumnComparator {
    boolean isSortable(int columnIndex);

    int compareColumn(int columnIndex, Object item1, Object item2);
}
