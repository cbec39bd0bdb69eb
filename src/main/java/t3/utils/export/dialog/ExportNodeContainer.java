package t3.utils.export.dialog;

import java.util.ArrayList;
import java.util.List;

import t3.utils.connman.ConnectionConfig;

/**
 * The root of a multi-collection export: the source connection (its name is the node's name) and
 * the collection nodes exported from it.
 */
public class ExportNodeContainer extends ExportNode {
    private final ConnectionConfig connection;
    private final List<ExportNode> children = new ArrayList<>();
    private final List<NodeDataListener> listeners = new ArrayList<>();

    public ExportNodeContainer(ConnectionConfig connection) {
        // The connection's name is the node's name. The container has no metadata and no parent.
        super(connection.getConnectionInfo().getName(), null, null);
        this.connection = connection;
    }

    public ConnectionConfig getConnection() {
        return connection;
    }

    public void addChild(ExportNode child) {
        // Duplicates are not checked.
        children.add(child);
    }

    public List<ExportNode> getChildren() {
        // Returns the list itself; changes made through it change the container's children.
        return children;
    }

    public void addNodeDataListener(NodeDataListener listener) {
        listeners.add(listener);
    }

    /** Tells the listeners that the node's data changed. */
    void nodeChanged(ExportNode node) {
        // Listeners are told in the order they were added, on the caller's thread.
        listeners.forEach(l -> l.nodeDataChanged(node));
    }
}
