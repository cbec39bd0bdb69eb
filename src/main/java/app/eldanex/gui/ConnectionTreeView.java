package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;

import app.explorer.tree.ItemsTreeContentProvider;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.gui.icons.IconLoader;
import t3.utils.tree.Listener;
import t3.utils.tree.TreeItemData;

/**
 * The connection tree at the left of the main window: one root per open connection with its
 * servers, databases, collections, views, GridFS buckets and indexes as loaded from the server.
 * The tree items carry {@link TreeItemData}; their nodes are {@link ConnectionTreeNode}s. The
 * tree follows the connection manager: it loads a connection when it opens and drops it when
 * it closes.
 */
public class ConnectionTreeView implements Listener {

    /** What was copied in the tree, to be pasted elsewhere. */
    public static class Clipboard {
        public final List<String> databases = new ArrayList<>();
        public final List<String> collections = new ArrayList<>();

        @Override
        public String toString() {
            // Singular only for exactly one collection; none or several read "Collections". The
            // text goes into the paste dialogs' titles, as in "Paste Collection".
            return collections.size() == 1 ? "Collection" : "Collections";
        }
    }

    /** The roots (one ConnectionTreeNode per open connection); the elements are their TreeItemData. */
    private static class ContentProvider extends ItemsTreeContentProvider {
        private final boolean databasesOnly;

        ContentProvider(boolean databasesOnly) {
            this.databasesOnly = databasesOnly;
        }

        @Override
        public Object[] getElements(Object input) {
            // The roots are read while holding the item list's lock, so that a concurrent change
            // cannot break the stream.
            synchronized (items) {
                // The raw cast treats the items as connection nodes. The viewer gets their
                // TreeItemData, which nodeOf maps back to the node.
                return ((List<ConnectionTreeNode>) (List) items).stream().map(ConnectionTreeNode::getData).toArray();
            }
        }

        @Override
        public Object[] getChildren(Object element) {
            final ConnectionTreeNode node = nodeOf(element);
            // In databases-only mode only a connection has children, so databases show as leaves
            // and everything below them stays hidden.
            if (databasesOnly && node.getKind() != ConnectionTreeNode.Kind.CONNECTION) {
                return new Object[0];
            }
            return node.getChildNodes().stream()
                    .filter(n -> !databasesOnly || n.getKind() == ConnectionTreeNode.Kind.DATABASE)
                    .map(ConnectionTreeNode::getData).toArray();
        }

        @Override
        public Object getParent(Object element) {
            final ConnectionTreeNode parent = nodeOf(element).getParent();
            return parent == null ? null : parent.getData();
        }

        @Override
        public boolean hasChildren(Object element) {
            // Goes through getChildren so the databases-only filter also decides the expand arrow.
            // A connection without databases shows none.
            return getChildren(element).length > 0;
        }
    }

    private final Clipboard clipboard = new Clipboard();
    private final ContentProvider content;
    private final int iconSize;
    private final MongoConnectionManager manager = MongoConnectionManager.getInstance();
    private Consumer<IStructuredSelection> selectionConsumer;
    private Object pendingSelection;
    private TreeViewer viewer;
    private Tree tree;

    public ConnectionTreeView() {
        this(false, IconLoader.DEFAULT_SIZE, null);
    }

    /**
     * @param databasesOnly  show connections and their databases only
     * @param iconSize       width and height of the node icons
     * @param onSelection    told when the selection changes, or null
     */
    protected ConnectionTreeView(boolean databasesOnly, int iconSize, Consumer<IStructuredSelection> onSelection) {
        this.content = new ContentProvider(databasesOnly);
        this.iconSize = iconSize;
        this.selectionConsumer = onSelection;
    }

    /**
     * Every element the viewer holds must be a TreeItemData whose node is a ConnectionTreeNode;
     * anything else fails the cast.
     */
    static ConnectionTreeNode nodeOf(Object element) {
        return (ConnectionTreeNode) ((TreeItemData) element).getNode();
    }

    /** Builds the tree in the parent and shows the connections that are open already. */
    public void create(final Composite parent) {
        // MULTI lets several databases, collections or buckets be selected for copy and export.
        tree = new Tree(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        viewer = new TreeViewer(tree);
        viewer.setContentProvider(content);
        viewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return nodeOf(element).toString();
            }

            @Override
            public Image getImage(Object element) {
                final Image image = nodeOf(element).getImage();
                // At the default size the node's own image is used. Other sizes load a file named
                // from the kind's text and the size, as in <kind>_24x24.png for 24.
                return iconSize == IconLoader.DEFAULT_SIZE ? image
                        : IconLoader.load(nodeOf(element).getKind() + "_" + iconSize + "x" + iconSize + ".png");
            }
        });
        // The input is the item list itself. Changing that list and calling refresh is how roots
        // appear and disappear.
        viewer.setInput(content.getItems());
        viewer.addSelectionChangedListener(e -> {
            if (selectionConsumer != null) {
                selectionConsumer.accept(e.getStructuredSelection());
            }
        });
        viewer.addDoubleClickListener(e -> {
            final Object element = ((IStructuredSelection) e.getSelection()).getFirstElement();
            // The main window's tree opens the item (a collection in a tab); other trees expand it.
            if (AppWindow.getInstance() != null && AppWindow.getInstance().getConnectionTree() == this) {
                AppWindow.getInstance().openSelection();
            } else if (element != null) {
                // Toggles rather than only expands, so a second double click collapses the node
                // again.
                viewer.setExpandedState(element, !viewer.getExpandedState(element));
            }
        });
        final Menu menu = new Menu(tree);
        tree.setMenu(menu);
        // The menu is refilled each time it shows, so its items follow the selection at that
        // moment.
        menu.addListener(SWT.Show, e -> fillContextMenu(menu));
        // Registered before the open connections are loaded, so one that opens in between is still
        // heard of. A root loaded twice is replaced by showRoot, not duplicated.
        manager.addListener(this);
        tree.addDisposeListener(e -> manager.removeListener(this));
        manager.getOpenConnections().forEach(this::loadConnection);
    }

    /** Finishes the setup after the tree is built; a view in a dialog builds itself here. */
    public void initialize() {
    }

    public void setSelectionConsumer(Consumer<IStructuredSelection> consumer) {
        this.selectionConsumer = consumer;
    }

    public Tree getTree() {
        return tree;
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    /** Whether the tree has the keyboard focus. */
    public boolean isActive() {
        // Checks for a tree before create and after disposal, since a disposed SWT widget throws
        // on use.
        return tree != null && !tree.isDisposed() && tree.isFocusControl();
    }

    public Clipboard getClipboard() {
        return clipboard;
    }

    // ---- following the connection manager

    /** A connection opened, closed or changed (null: all of them); called on any thread. */
    @Override
    public void treeChanged(Object element) {
        // An open connection is loaded again. A closed one only loses its root. Null or any other
        // element resyncs all roots with the manager.
        if (element instanceof ConnectionConfig && ((ConnectionConfig) element).isOpen()) {
            loadConnection((ConnectionConfig) element);
        } else if (element instanceof ConnectionConfig) {
            inUi(() -> removeRoot((ConnectionConfig) element));
        } else {
            // Roots of connections no longer connected are dropped on the UI thread; every open
            // connection is then reloaded, replacing its root in place.
            inUi(() -> getRoots().stream().filter(r -> !manager.isConnected(r.getConnection())).forEach(r -> removeRoot(r.getConnection())));
            manager.getOpenConnections().forEach(this::loadConnection);
        }
    }

    /** Loads what the server of the connection holds, in the background, and shows it. */
    public void loadConnection(ConnectionConfig connection) {
        // The load runs off the UI thread; the result or error comes back through inUi.
        CompletableFuture.supplyAsync(() -> ConnectionTreeNode.load(manager, connection)).whenComplete((root, error) -> inUi(() -> {
            if (!manager.isConnected(connection)) {
                return; // closed (or opened again) meanwhile: what was loaded no longer shows
            }
            if (error != null) {
                // A failure inside supplyAsync arrives wrapped in a CompletionException, so the
                // cause's message is preferred when there is one.
                MessageDialog.openError(tree.getShell(), "Connection Tree", "Cannot load " + connection.getProfile().getDisplayName()
                        + ":\n\n" + (error.getCause() != null ? error.getCause().getMessage() : error.getMessage()));
            } else {
                showRoot(root);
            }
        }));
    }

    /**
     * Runs the job later on the UI thread. Nothing runs before create, or when the tree is
     * disposed before or after posting.
     */
    private void inUi(Runnable job) {
        if (tree != null && !tree.isDisposed()) {
            tree.getDisplay().asyncExec(() -> {
                if (!tree.isDisposed()) {
                    job.run();
                }
            });
        }
    }

    /** Puts the root in place of the old one of its connection, keeping what was expanded and selected. */
    private void showRoot(ConnectionTreeNode root) {
        // Expanded and selected nodes are remembered as paths, because the new root is made of new
        // node objects.
        final List<String> expanded = new ArrayList<>();
        final List<String> selected = new ArrayList<>();
        final ConnectionTreeNode old = findRoot(root.getConnection());
        if (old != null) {
            for (Object e : viewer.getExpandedElements()) {
                // Only this connection's nodes are recorded; the other roots keep their own
                // objects and so their state.
                if (nodeOf(e).getConnection() == root.getConnection()) {
                    expanded.add(pathOf(nodeOf(e)));
                }
            }
            getSelectedNodes().stream().filter(n -> n.getConnection() == root.getConnection()).forEach(n -> selected.add(pathOf(n)));
            // Replaced at the old index so the connection keeps its place among the roots.
            content.getItems().set(content.getItems().indexOf(old), root);
        } else {
            content.getItems().add(root);
        }
        viewer.refresh();
        if (old == null) {
            // A new connection opens expanded. A pending selectWhenLoaded target wins over
            // selecting the connection itself.
            viewer.setExpandedState(root.getData(), true);
            // The pending target stays pending until a newly added root contains it.
            if (pendingSelection != null && root.find(pendingSelection) != null) {
                select(pendingSelection);
                pendingSelection = null;
            } else if (pendingSelection == null && selectNewConnections()) {
                viewer.setSelection(new StructuredSelection(root.getData()), true);
            }
            return;
        }
        // Nodes gone from the server have no matching path and simply drop out of expansion and
        // selection.
        final List<TreeItemData> restored = new ArrayList<>();
        final List<TreeItemData> reselected = new ArrayList<>();
        collect(root, expanded, restored);
        collect(root, selected, reselected);
        restored.forEach(d -> viewer.setExpandedState(d, true));
        // An empty list clears the selection when none of the old selected nodes survived.
        viewer.setSelection(new StructuredSelection(reselected), true);
    }

    private static String pathOf(ConnectionTreeNode node) {
        // Segments of <kind>:<name> from the root down, joined by "/". The kind keeps nodes of
        // different kinds with the same name apart.
        return node.getParent() == null ? node.getKind() + ":" + node.getName() : pathOf(node.getParent()) + "/" + node.getKind() + ":" + node.getName();
    }

    private static void collect(ConnectionTreeNode node, List<String> paths, List<TreeItemData> out) {
        if (paths.contains(pathOf(node))) {
            out.add(node.getData());
        }
        node.getChildNodes().forEach(c -> collect(c, paths, out));
    }

    private void removeRoot(ConnectionConfig connection) {
        final ConnectionTreeNode root = findRoot(connection);
        if (root != null) {
            // Called only through inUi, so the list change and the refresh both happen on the UI
            // thread.
            content.getItems().remove(root);
            viewer.refresh();
        }
    }

    private ConnectionTreeNode findRoot(ConnectionConfig connection) {
        // Matches the ConnectionConfig by identity, not by equals.
        return getRoots().stream().filter(r -> r.getConnection() == connection).findFirst().orElse(null);
    }

    /** The connection nodes, one per open connection, in tree order. */
    public List<ConnectionTreeNode> getRoots() {
        synchronized (content.getItems()) {
            // A copy made under the list's lock, so callers can iterate while other threads change
            // the roots.
            return new ArrayList<>((List<ConnectionTreeNode>) (List) content.getItems());
        }
    }

    /** Shows the tree again (labels and nodes as loaded). */
    public void refresh() {
        // Does nothing before create or after disposal.
        if (viewer != null && !tree.isDisposed()) {
            viewer.refresh();
        }
    }

    /** Loads the connections of the selected nodes again from the servers; all when nothing is selected. */
    public void reloadSelection() {
        // Each connection is reloaded once, even when several of its nodes are selected.
        final List<ConnectionConfig> connections = getSelectedNodes().stream().map(ConnectionTreeNode::getConnection).distinct().collect(Collectors.toList());
        (connections.isEmpty() ? manager.getOpenConnections() : connections).forEach(this::loadConnection);
    }

    // ---- selection

    /** The selected nodes, in selection order. */
    public List<ConnectionTreeNode> getSelectedNodes() {
        if (viewer == null || tree.isDisposed()) {
            // Empty rather than null before create and after disposal.
            return List.of();
        }
        return ((List<?>) viewer.getStructuredSelection().toList()).stream().map(ConnectionTreeView::nodeOf).collect(Collectors.toList());
    }

    /** The first selected node, or null. */
    public ConnectionTreeNode getSelectedNode() {
        final List<ConnectionTreeNode> nodes = getSelectedNodes();
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    /** The selected nodes of one kind. */
    public List<ConnectionTreeNode> getSelectedNodes(ConnectionTreeNode.Kind kind) {
        return getSelectedNodes().stream().filter(n -> n.getKind() == kind).collect(Collectors.toList());
    }

    /**
     * Selects and shows the node whose target, node or item data is the given object (for example
     * an {@link t3.utils.model.Index} or a {@link ConnectionConfig}); false when there is none.
     */
    public boolean select(Object target) {
        // Roots are searched in tree order, and the first match wins.
        for (ConnectionTreeNode root : getRoots()) {
            final ConnectionTreeNode found = root.find(target);
            if (found != null) {
                viewer.setSelection(new StructuredSelection(found.getData()), true);
                return true;
            }
        }
        return false;
    }

    /** Selects the node of the target now or, when it is not loaded yet, as soon as it is. */
    public void selectWhenLoaded(Object target) {
        if (!select(target)) {
            // Only the last target not found is kept; it replaces any earlier pending one.
            pendingSelection = target;
        }
    }

    /** Whether a connection that opens gets selected. */
    protected boolean selectNewConnections() {
        // Subclasses return false to leave the selection alone when a connection opens.
        return true;
    }

    // ---- context menu

    private void fillContextMenu(Menu menu) {
        // The same menu is refilled on every show, so the old items go first.
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        final ConnectionTreeNode node = getSelectedNode();
        if (node == null) {
            // With nothing selected the menu stays empty.
            return;
        }
        addMenuItem(menu, "Refresh", this::reloadSelection);
        if (node.getKind() == ConnectionTreeNode.Kind.CONNECTION && AppWindow.getInstance() != null) {
            addMenuItem(menu, "Server Status", () -> AppWindow.getInstance().showServerStatus(node));
            addMenuItem(menu, "Server Build Info", () -> AppWindow.getInstance().showServerBuildInfo(node));
            new MenuItem(menu, SWT.SEPARATOR);
            // Closes the connection by its id, asynchronously.
            addMenuItem(menu, "Disconnect", () -> manager.closeConnectionAsync(node.getConnection().getId()));
        }
    }

    private static void addMenuItem(Menu menu, String text, Runnable job) {
        final MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, e -> job.run());
    }

    // ---- copy, paste and export of the selected databases and collections

    /** The connection and database the clipboard's items were copied from. */
    private ConnectionConfig copiedFrom;
    private String copiedDatabase;

    /**
     * Replaces the whole clipboard. Copying collections empties the databases, and the other way
     * round.
     */
    private void copy(ConnectionConfig connection, String database, List<String> databases, List<String> collections) {
        copiedFrom = connection;
        copiedDatabase = database;
        clipboard.databases.clear();
        clipboard.databases.addAll(databases);
        clipboard.collections.clear();
        clipboard.collections.addAll(collections);
    }

    /** The collection names behind the nodes: a bucket stands for its ".files" and ".chunks" collections. */
    private static List<String> collectionNames(List<ConnectionTreeNode> nodes) {
        final List<String> names = new ArrayList<>();
        for (ConnectionTreeNode node : nodes) {
            // A GridFS bucket stands for two collections, e.g. bucket fs gives fs.files and
            // fs.chunks.
            if (node.getKind() == ConnectionTreeNode.Kind.BUCKET) {
                names.add(node.getName() + ".files");
                names.add(node.getName() + ".chunks");
            } else {
                names.add(node.getName());
            }
        }
        return names;
    }

    /** Copies all collections, views and buckets of the selected database. */
    public void copyAllCollections() {
        final ConnectionTreeNode node = getSelectedNode();
        if (node == null || node.getDatabaseName() == null) {
            return;
        }
        final List<String> names = AppWindow.getInstance().operations().serverCall("Copy All Collections",
                () -> ServerOperations.collectionNames(node.getConnection(), node.getDatabaseName()));
        if (names != null) {
            // Collections whose names start with "system." are left out of the copy.
            names.removeIf(n -> n.startsWith("system."));
            copy(node.getConnection(), node.getDatabaseName(), List.of(), names);
        }
    }

    /** Copies the selected collections, views and buckets (of the first selected node's database). */
    public void copyCollections() {
        final ConnectionTreeNode first = getSelectedNode();
        if (first == null || first.getDatabaseName() == null) {
            return;
        }
        // Takes only collections, views and buckets in the first selected node's connection and
        // database. Other selected nodes are ignored.
        copy(first.getConnection(), first.getDatabaseName(), List.of(), collectionNames(getSelectedNodes().stream()
                .filter(n -> n.getConnection() == first.getConnection() && first.getDatabaseName().equals(n.getDatabaseName()))
                .filter(n -> n.getKind() == ConnectionTreeNode.Kind.COLLECTION || n.getKind() == ConnectionTreeNode.Kind.VIEW
                        || n.getKind() == ConnectionTreeNode.Kind.BUCKET)
                .collect(Collectors.toList())));
    }

    /**
     * Pastes the copied collections into the selected database: options, documents and indexes.
     * A name in use there is asked for again.
     */
    public void pasteCollection() {
        final ConnectionTreeNode node = getSelectedNode();
        // Needs a selected node inside a database, copied collections, and the source connection
        // still connected.
        if (node == null || node.getDatabaseName() == null || clipboard.collections.isEmpty() || !manager.isConnected(copiedFrom)) {
            return;
        }
        final DatabaseOperations operations = AppWindow.getInstance().operations();
        final ConnectionConfig target = node.getConnection();
        final String database = node.getDatabaseName();
        // Names in use in the target database are read once, then extended with each copy, so
        // later names are checked against earlier copies too.
        final List<String> inUse = operations.serverCall("Paste " + clipboard, () -> ServerOperations.collectionNames(target, database));
        if (inUse == null) {
            return;
        }
        for (String name : new ArrayList<>(clipboard.collections)) {
            final String pasted = inUse.contains(name) ? operations.askName("Paste " + clipboard, name + " exists in " + database
                    + ". Name of the copy:", name + "_copy", operations.collectionNameCheck(target, database, inUse)) : name;
            // A cancelled name dialog or a failed copy stops the remaining names. Copies already
            // made stay.
            if (pasted == null || !operations.serverJob("Paste " + clipboard,
                    () -> ServerOperations.copyCollection(copiedFrom, copiedDatabase, name, target, database, pasted))) {
                break;
            }
            inUse.add(pasted);
        }
        // Reloads the target even after a stop, so whatever was pasted shows.
        loadConnection(target);
    }

    /**
     * Pastes the copied databases into the selected node's connection, with all their
     * collections. A name in use there is asked for again.
     */
    public void pasteDatabases() {
        final ConnectionTreeNode node = getSelectedNode();
        // Any node of the target connection will do; no database has to be selected.
        if (node == null || clipboard.databases.isEmpty() || !manager.isConnected(copiedFrom)) {
            return;
        }
        final DatabaseOperations operations = AppWindow.getInstance().operations();
        final ConnectionConfig target = node.getConnection();
        final List<String> inUse = operations.serverCall("Paste Databases", () -> manager.listDatabaseNames(target));
        if (inUse == null) {
            return;
        }
        for (String name : new ArrayList<>(clipboard.databases)) {
            final String pasted = inUse.contains(name) ? operations.askName("Paste Database", "The database " + name
                    + " exists. Name of the copy:", name + "_copy", operations.databaseNameCheck(inUse)) : name;
            if (pasted == null || !operations.serverJob("Paste Database", () -> ServerOperations.copyDatabase(copiedFrom, name, target, pasted))) {
                break;
            }
            inUse.add(pasted);
        }
        loadConnection(target);
    }

    /** Copies the selected databases. */
    public void copyDatabases() {
        final List<ConnectionTreeNode> databases = getSelectedNodes(ConnectionTreeNode.Kind.DATABASE);
        if (!databases.isEmpty()) {
            // Databases of connections other than the first selected one are left out. The
            // database is null because whole databases are copied.
            copy(databases.get(0).getConnection(), null, databases.stream().filter(d -> d.getConnection() == databases.get(0).getConnection())
                    .map(ConnectionTreeNode::getName).collect(Collectors.toList()), List.of());
        }
    }

    /** Copies the selected GridFS buckets (their ".files" and ".chunks" collections). */
    public void copyBucket() {
        final List<ConnectionTreeNode> buckets = getSelectedNodes(ConnectionTreeNode.Kind.BUCKET);
        if (!buckets.isEmpty()) {
            // Only buckets in the first bucket's connection and database are copied.
            copy(buckets.get(0).getConnection(), buckets.get(0).getDatabaseName(), List.of(), collectionNames(buckets.stream()
                    .filter(b -> b.getConnection() == buckets.get(0).getConnection() && buckets.get(0).getDatabaseName().equals(b.getDatabaseName()))
                    .collect(Collectors.toList())));
        }
    }

    /**
     * Database &gt; Export Collections: the export wizard for the selected database or collection;
     * for several selected collections, of their database with those ticked.
     */
    public void exportCollections() {
        final List<ConnectionTreeNode> collections = getSelectedNodes(ConnectionTreeNode.Kind.COLLECTION);
        // With fewer than two collections selected, the wizard opens from the current selection.
        // Two or more need the licensed feature.
        if (collections.size() < 2) {
            AppWindow.getInstance().openExport();
        } else if (app.utils.LicenseState.isAllowed(tree.getShell(), app.utils.Feature.EXPORT_CONNECTION_TREE_ITEM)) {
            AppWindow.getInstance().openExport(new t3.utils.export.source.CollectionSource(collections.get(0).getConnection(),
                    collections.get(0).getDatabaseName(), null), null);
        }
    }

    /** The connection of the selected node (null for none, or when asked for a connection node and another is selected). */
    public ConnectionConfig getSelectedConnection(boolean connectionNodeOnly) {
        final ConnectionTreeNode node = getSelectedNode();
        // && binds before ||. The result is null with no selection, or when a connection node is
        // required and another kind is selected.
        return node == null || connectionNodeOnly && node.getKind() != ConnectionTreeNode.Kind.CONNECTION ? null : node.getConnection();
    }
}
