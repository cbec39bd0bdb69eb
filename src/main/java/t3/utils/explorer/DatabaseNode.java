package t3.utils.explorer;

import t3.utils.connman.ConnectionConfig;

/**
 * A database of an open connection in the explorer; its name is the database name.
 */
public class DatabaseNode extends ExplorerNode {

    public DatabaseNode(ConnectionConfig connection, String database) {
        // The database name is the node name.
        super(connection, database);
    }
}
