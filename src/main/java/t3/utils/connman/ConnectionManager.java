package t3.utils.connman;

import java.util.UUID;

import app.eldanex.gui.ConnectionTreeView;

/**
 * The manager of the MongoDB connections as the utility code reaches it: finds open connections
 * by id and gives the tree that shows them. {@link MongoConnectionManager} is the one
 * implementation.
 */
public interface ConnectionManager {

    /**
     * Always returns MongoConnectionManager's single instance, typed concretely so that callers
     * reach its other methods.
     */
    static MongoConnectionManager getInstance() {
        return MongoConnectionManager.getInstance();
    }

    /** The open connection of that saved connection id, or null. */
    ConnectionConfig findConnection(UUID id);

    /**
     * The open connection of that saved connection id; when it is not open and {@code connect}
     * is true it is opened first. Null when there is no such connection.
     */
    ConnectionConfig findConnection(UUID id, boolean connect);

    /** The tree of the main window that shows the connections. */
    ConnectionTreeView getConnectionTree();
}
