package t3.utils.explorer;

import t3.utils.connman.ConnectionConfig;

/**
 * A collection of an open connection in the explorer; its name is the collection name.
 */
public class CollectionNode extends ExplorerNode {

    private final String databaseName;

    public CollectionNode(ConnectionConfig connection, String databaseName, String collection) {
        // The collection name is the node name; the database is kept beside it.
        super(connection, collection);
        this.databaseName = databaseName;
    }

    public String getDatabaseName() {
        return databaseName;
    }
}
