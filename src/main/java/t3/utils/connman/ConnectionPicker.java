package t3.utils.connman;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Lists the connections of some connection sources in a {@link CheckableTableView}, where the
 * user checks the ones to take.
 */
class ConnectionPicker {

    final CheckableTableView checkableTable;

    ConnectionPicker(Composite parent) {
        this.checkableTable = new CheckableTableView(parent);
    }

    /** Lists the connections of the sources, in order; none is checked. */
    void load(List<ConnectionSource> sources) {
        List<ConnectionItem2> rows = new ArrayList<>();
        for (ConnectionSource source : sources) {
            for (Object connection : source.getConnections()) {
                rows.add(new ConnectionItem2((ConnectionInfo) connection, source, null));
            }
        }
        checkableTable.getCheckedItems().clear();
        checkableTable.getViewer().setInput(rows);
    }
}
