package t3.explorer.tree;

/**
 * An element of the connection model that a node of the connection tree shows, e.g. a connection.
 */
public interface ModelElement {
}
