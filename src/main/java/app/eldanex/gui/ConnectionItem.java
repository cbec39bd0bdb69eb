package app.eldanex.gui;

import java.util.UUID;

/**
 * A saved connection offered in the window (tree entry, button or menu item) that can be connected
 * on request.
 */
class ConnectionItem {

    private final ConnectionManager manager;
    /**
     * Only the id is kept; every connect looks the connection up again by id.
     */
    private final UUID connectionId;

    ConnectionItem(ConnectionManager manager, UUID connectionId) {
        this.manager = manager;
        this.connectionId = connectionId;
    }

    UUID getConnectionId() {
        return connectionId;
    }

    /** Opens the connection in the background; the manager reuses it when it is already open. */
    void connect() {
        manager.findConnectionByIdAsync(connectionId, true);
    }
}
