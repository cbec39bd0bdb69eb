package t3.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Path column of a {@link CheckableTableView}:
 * the folders of the connection, outermost first.
 */
class PathLabelProvider extends ColumnLabelProvider {

    final CheckableTableView owner;

    PathLabelProvider(CheckableTableView owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        if (!(element instanceof ConnectionItem2)) {
            return "";
        }
        ConnectionItem2 item = (ConnectionItem2) element;
        // Folders are joined with " / ", so ["a", "b"] shows as "a / b"; no folders give an empty
        // label.
        return String.join(" / ", item.getPath().getPath());
    }
}
