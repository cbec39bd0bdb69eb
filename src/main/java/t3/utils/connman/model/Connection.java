package t3.utils.connman.model;

/**
 * A connection to one MongoDB server as the connection tree shows it; menus list it by its display
 * name.
 */
public interface Connection extends ConnectionInfo {
}
