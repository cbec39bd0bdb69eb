/*
 * Fills each row of the server column with the server name of the row's connection; rows of any
 * other type get an empty cell.
 */
package t3.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Server column of a {@link CheckableTableView}:
 * the connection's servers as "host:port".
 */
class DbServerLabelProvider extends ColumnLabelProvider {

    final CheckableTableView owner;

    DbServerLabelProvider(CheckableTableView owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        // Checking the type first keeps the cast below from failing on foreign rows.
        if (!(element instanceof ConnectionItem2)) {
            return "";
        }
        ConnectionItem2 item = (ConnectionItem2) element;
        return item.getConnection().getServerName();
    }
}
