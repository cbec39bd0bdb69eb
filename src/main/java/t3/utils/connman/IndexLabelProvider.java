package t3.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label of the first column of a {@link CheckableTableView}, which holds only the check box.
 */
class IndexLabelProvider extends ColumnLabelProvider {

    final CheckableTableView owner;

    IndexLabelProvider(CheckableTableView owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        // Empty for every row, whatever its type.
        return "";
    }
}
