package t3.utils.connman;

import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.tableviews.ColumnComparator;

/**
 * Sort order of the columns of a {@link CheckableTableView}: the check box column puts checked
 * rows first, the other columns sort by their text, ignoring case.
 */
class CheckedRowsHandler implements ColumnComparator {

    final CheckableTableView owner;
    private final List<ColumnLabelProvider> labels;

    CheckedRowsHandler(CheckableTableView owner) {
        this.owner = owner;
        this.labels = List.of(new IndexLabelProvider(owner), new NameLabelProvider(owner),
                new DbServerLabelProvider(owner), new SecurityLabelProvider(owner), new PathLabelProvider(owner));
    }

    @Override
    public boolean isSortable(int columnIndex) {
        // Bounded by the five label providers; any other index is not sortable.
        return columnIndex >= 0 && columnIndex < labels.size();
    }

    @Override
    public int compareColumn(int columnIndex, Object item1, Object item2) {
        if (columnIndex == 0) {
            // The arguments are swapped so that checked rows (true) sort before unchecked ones in
            // ascending order.
            return Boolean.compare(owner.checkedItems.contains(item2), owner.checkedItems.contains(item1));
        }
        // Column 0's provider is never used here; columns 1 to 4 compare their label text.
        ColumnLabelProvider label = labels.get(columnIndex);
        return label.getText(item1).compareToIgnoreCase(label.getText(item2));
    }
}
