package t3.explorer.tree.nodes;

import t3.explorer.tree.ModelElement;
import t3.utils.connman.ConnectionSettings;

/**
 * A node of the connection tree for a connection or a group of connections.
 */
public interface ConnectionTreeNode {

    /** The model element the node shows, e.g. a t3.utils.connman.model.Connection. */
    ModelElement getModelElement();

    /** The settings of the connection (colour, read-only lock, authentication). */
    ConnectionSettings getSettings();

    /** Whether the node is a group of connections. */
    boolean isGroup();
}
