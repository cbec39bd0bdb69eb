package t3.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Name column of a {@link CheckableTableView}:
 * the owner's row labeler when set, else the connection's name.
 */
class NameLabelProvider extends ColumnLabelProvider {

    final CheckableTableView owner;

    NameLabelProvider(CheckableTableView owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        // Rows that are not connections get an empty label.
        if (!(element instanceof ConnectionItem2)) {
            return "";
        }
        ConnectionItem2 item = (ConnectionItem2) element;
        // String.valueOf turns a null from the row labeler into the text "null" instead of
        // failing.
        return owner.rowLabeler != null ? String.valueOf(owner.rowLabeler.apply(item)) : item.getConnection().getDisplayName();
    }
}
