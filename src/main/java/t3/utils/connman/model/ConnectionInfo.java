package t3.utils.connman.model;

/**
 * A connection as the connection model shows it (for example one server of a replica set): menus
 * list it by its display name and hand it to the window to select or activate.
 */
public interface ConnectionInfo {

    /**
     * The name menus list the connection by; for a ServerConnection it is "host:port".
     */
    String getDisplayName();
}
