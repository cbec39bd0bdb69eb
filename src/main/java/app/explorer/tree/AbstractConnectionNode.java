package app.explorer.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import t3.resources.explorer.ResourceEntry;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.ConnectionSettings;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.gui.icons.GuiResources;

/**
 * A saved connection in the resources tree: a leaf known by its resource id whose connection
 * settings are read from its resource entry in the background.
 */
public abstract class AbstractConnectionNode extends ResourceNode {

    private final ResourceEntry entry;
    private final String resourceId;

    protected AbstractConnectionNode(ResourceEntry connection, ResourceNode parent) {
        super(parent);
        this.entry = connection;
        // The id is copied once here, so the node keeps it even if the entry's id changes later.
        this.resourceId = connection.getId();
    }

    /** A node for a connection known only by its id; its settings are not stored yet. */
    protected AbstractConnectionNode(String resourceId, ResourceNode parent) {
        super(parent);
        this.entry = null;
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    /** The connection settings read from the entry; null when the node has no entry. */
    public CompletableFuture getConnectionFuture() {
        // Without an entry the future is already complete with null; otherwise the content is read
        // on the common fork-join pool.
        return entry == null ? CompletableFuture.completedFuture(null) : CompletableFuture.supplyAsync(entry::getContent);
    }

    /** The saved settings of a MongoDB connection, read from the entry; empty settings when there are none. */
    public ConnectionSettings getSettings() {
        // Unlike getConnectionFuture, this reads the content on the calling thread.
        final Object content = entry == null ? null : entry.getContent();
        // Any other content, or none, gives a new ConnectionInfo, so this never returns null.
        return content instanceof ConnectionSettings ? (ConnectionSettings) content : new ConnectionInfo();
    }

    /**
     * Whether the connection is open in this run: a MongoDB connection that the connection manager
     * has open. SQL connections are opened per job and closed by it, so they are never open here.
     */
    public boolean isOpen() {
        return !(this instanceof SqlConnectionNode) && MongoConnectionManager.getInstance().getOpenConnections().stream()
                .anyMatch(c -> c.getId() != null && c.getId().toString().equals(resourceId));
    }

    /** The key under which the connection's password is kept for the running program: its resource id. */
    public String getPasswordKey() {
        return resourceId;
    }

    /** The keyboard shortcut of the connection as shown to the user, empty when none. */
    public String getKeyCombination() {
        return "";
    }

    @Override
    void ensureLoaded() {
    }

    @Override
    public String getName() {
        // Without an entry, the name is the resource id.
        return entry == null ? resourceId : entry.getName();
    }

    @Override
    public GuiResources getIcon() {
        return GuiResources.Connection;
    }

    @Override
    public Collection getChildren() {
        return Collections.emptyList();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
