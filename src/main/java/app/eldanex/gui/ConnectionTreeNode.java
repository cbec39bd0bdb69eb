package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.graphics.Image;

import com.mongodb.ServerAddress;

import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionImages;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.connman.model.Connection;
import t3.utils.connman.model.ServerConnection;
import t3.utils.connectiontree.CollectionNode;
import t3.utils.connectiontree.ConnectionGroup;
import t3.utils.connectiontree.NamedLeaf;
import t3.utils.connectiontree.folders.CollectionGroup;
import t3.utils.connectiontree.folders.DatabaseFolder;
import t3.utils.gui.icons.Icon;
import t3.utils.gui.icons.IconLoader;
import t3.utils.model.CollectionItem;
import t3.utils.model.Database;
import t3.utils.model.Index;
import t3.utils.tree.TreeItemData;

/**
 * A node of the connection tree: an open connection, one of its servers (when it has several),
 * a database, a collection, a view, a GridFS bucket or an index. Its target is the model item:
 * the {@link ConnectionConfig}, a {@link ServerConnection}, a {@link Database}, a
 * {@link CollectionItem} or an {@link Index}. The tree items carry {@link #getData()}.
 */
public class ConnectionTreeNode implements TreeItemData.Node, Connection {

    /** What a node stands for. */
    public enum Kind {
        CONNECTION, SERVER, DATABASE, COLLECTION, VIEW, BUCKET, INDEX
    }

    private final Kind kind;
    private final String name;
    private final ConnectionTreeNode parent;
    private final ConnectionConfig connection;
    private final List<ConnectionTreeNode> childNodes = new ArrayList<>();
    private final TreeItemData data;
    private Object target;
    private Document details;

    /**
     * The node adds itself to its parent, so creation order is display order. The constructor is
     * private, so only load builds trees.
     */
    private ConnectionTreeNode(Kind kind, String name, ConnectionTreeNode parent, ConnectionConfig connection, Object target) {
        this.kind = kind;
        this.name = name;
        this.parent = parent;
        this.connection = connection;
        this.target = target;
        this.data = dataFor(kind);
        if (parent != null) {
            parent.childNodes.add(this);
        }
    }

    /** The tree item data of the node's role: connection, database, collection, bucket or other named item. */
    private TreeItemData dataFor(Kind kind) {
        // SERVER and INDEX nodes fall through to NamedLeaf.
        switch (kind) {
        case CONNECTION:
            return new ConnectionGroup(this);
        case DATABASE:
            return new DatabaseFolder(this);
        case COLLECTION:
        case VIEW:
            return new CollectionNode(this);
        case BUCKET:
            return new CollectionGroup(this);
        default:
            return new NamedLeaf(this);
        }
    }

    /**
     * Loads what the server of the open connection holds: its servers (when there are several),
     * databases, collections, views, GridFS buckets and the indexes of the collections. Runs
     * server round trips, so call it off the UI thread.
     */
    public static ConnectionTreeNode load(MongoConnectionManager manager, ConnectionConfig connection) {
        // The root's target is the connection config itself, so find(connection) returns the root.
        final ConnectionTreeNode root = new ConnectionTreeNode(Kind.CONNECTION, connection.getProfile().getDisplayName(), null, connection, connection);
        final List<ServerAddress> hosts = connection.getSettings().getHosts();
        // Server nodes exist only with more than one host; a single-host connection has none.
        if (hosts.size() > 1) {
            hosts.forEach(h -> new ConnectionTreeNode(Kind.SERVER, h.toString(), root, connection, new ServerConnection(h.getHost(), h.getPort())));
        }
        for (String databaseName : manager.listDatabaseNames(connection)) {
            // The database's target stays null until all its collections are read, at the end of
            // this iteration.
            final ConnectionTreeNode database = new ConnectionTreeNode(Kind.DATABASE, databaseName, root, connection, null);
            final List<Document> infos = manager.listCollections(connection, databaseName);
            final Set<String> names = infos.stream().map(d -> d.getString("name")).collect(Collectors.toSet());
            // The set of all names is needed so a bucket can be recognised from its two backing
            // collections.
            final List<String> buckets = MongoConnectionManager.bucketsOf(names);
            final List<CollectionItem> items = new ArrayList<>();
            for (Document info : infos) {
                final String collectionName = info.getString("name");
                // A bucket's backing collections are hidden and the bucket node stands for them,
                // e.g. bucket "fs" hides "fs.files" and "fs.chunks".
                if (buckets.stream().anyMatch(b -> collectionName.equals(b + ".files") || collectionName.equals(b + ".chunks"))) {
                    continue;
                }
                // listCollections reports views with type "view".
                final boolean view = "view".equals(info.getString("type"));
                final ConnectionTreeNode node = new ConnectionTreeNode(view ? Kind.VIEW : Kind.COLLECTION, collectionName, database, connection, null);
                node.details = info;
                final List<Index> indexes = new ArrayList<>();
                // Views have no indexes, so listIndexes is never run for them.
                if (!view) {
                    for (Document indexDocument : manager.listIndexes(connection, databaseName, collectionName)) {
                        final Index index = new Index(indexDocument.getString("name"));
                        indexes.add(index);
                        new ConnectionTreeNode(Kind.INDEX, index.getName(), node, connection, index).details = indexDocument;
                    }
                }
                // The collection's target is replaced only after its indexes are collected, so the
                // CollectionItem holds them all.
                node.target = new CollectionItem(collectionName, indexes);
                items.add((CollectionItem) node.target);
            }
            // Buckets are added after the collections, so they come last within their database.
            for (String bucket : buckets) {
                // Buckets carry no indexes.
                final CollectionItem item = new CollectionItem(bucket, List.of());
                new ConnectionTreeNode(Kind.BUCKET, bucket, database, connection, item);
                items.add(item);
            }
            database.target = new Database(databaseName, items);
        }
        return root;
    }

    public Kind getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public ConnectionTreeNode getParent() {
        return parent;
    }

    /** The open connection the node belongs to. */
    public ConnectionConfig getConnection() {
        return connection;
    }

    /** The item carried by the tree item that shows this node. */
    public TreeItemData getData() {
        return data;
    }

    @Override
    public Object getTarget() {
        return target;
    }

    /** The server's description of the node: the collection info or the index document; null for others. */
    public Document getDetails() {
        return details;
    }

    /** The name of the database the node is in; null for connection and server nodes. */
    public String getDatabaseName() {
        // The walk starts with the node itself, so a database node returns its own name.
        for (ConnectionTreeNode n = this; n != null; n = n.parent) {
            if (n.kind == Kind.DATABASE) {
                return n.name;
            }
        }
        return null;
    }

    /** The name of the collection the node is or is in; null above collections. */
    public String getCollectionName() {
        if (kind == Kind.INDEX) {
            // Index nodes are only created under collection nodes, so the parent is the
            // collection.
            return parent.name;
        }
        return kind == Kind.COLLECTION || kind == Kind.VIEW || kind == Kind.BUCKET ? name : null;
    }

    /** The databases of a connection node. */
    public List<Database> getDatabases() {
        // The cast holds once load has returned, because load sets every database node's target.
        return childNodes.stream().filter(n -> n.kind == Kind.DATABASE).map(n -> (Database) n.target).collect(Collectors.toList());
    }

    /** The nodes shown below this one. */
    public List<ConnectionTreeNode> getChildNodes() {
        // Returns the node's own list, not a copy.
        return childNodes;
    }

    /** The children as the menus read them: servers as {@link ServerConnection}, the others as nodes. */
    @Override
    public List<?> getChildren() {
        // Server nodes are given as their ServerConnection; every other child is given as the node
        // itself.
        return childNodes.stream().map(n -> n.kind == Kind.SERVER ? n.target : n).collect(Collectors.toList());
    }

    /** The node of this subtree whose target, data or node is the given object, or null. */
    public ConnectionTreeNode find(Object item) {
        // Compares by identity, depth first; the first match in creation order wins.
        if (item == this || item == data || item == target) {
            return this;
        }
        for (ConnectionTreeNode child : childNodes) {
            final ConnectionTreeNode found = child.find(item);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the index node stands for a hidden index. */
    public boolean isHiddenIndex() {
        // An index document without a "hidden" field counts as not hidden.
        return kind == Kind.INDEX && details != null && details.getBoolean("hidden", false);
    }

    public Image getImage() {
        switch (kind) {
        case CONNECTION:
            // The connection icon reflects whether the connection is read-only.
            return ConnectionImages.serverImage(connection.getSettings().isReadOnly());
        case SERVER:
            return IconLoader.get(Icon.Server);
        case DATABASE:
            return IconLoader.get(Icon.Database);
        case VIEW:
            return IconLoader.get(Icon.View);
        case BUCKET:
            return IconLoader.get(Icon.GridFsBucket);
        case INDEX:
            return IconLoader.get(Icon.Index);
        default:
            return IconLoader.get(Icon.Collection);
        }
    }

    /** The name shown in menus that list connections. */
    @Override
    public String getDisplayName() {
        return name;
    }

    /** The label: the name, with the server list for a connection node. */
    @Override
    public String toString() {
        // A connection node shows its server name in brackets after its own name; other nodes show
        // only their name.
        return kind == Kind.CONNECTION ? name + " [" + connection.getSettings().getServerName() + "]" : name;
    }
}
