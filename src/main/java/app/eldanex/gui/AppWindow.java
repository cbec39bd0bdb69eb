package app.eldanex.gui;

import java.io.IOException;
import java.util.List;

import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

import app.utils.LicenseState;
import standin.VendorServiceStandIn;
import t3.eldanex.gui.gridfs.GridFsView;
import t3.eldanex.gui.nodes.NodeDefinition;
import t3.gui.tasks.TaskType;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.connman.model.Connection;
import t3.utils.connman.model.ConnectionInfo;
import t3.utils.docsview.DocumentView;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.swt.views.ViewPartBase;
import t3.utils.widgets.selection.Selection;
import t3.utils.widgets.tabs.TabContext;

/**
 * The program's main window: menu bar, global toolbar, the connection tree at the left and the
 * tab area at the right. One window per run, reached from everywhere through {@link #getInstance()}.
 *
 * A member asked for a case that the program doesn't offer throws an
 * UnsupportedOperationException saying so; the event loop logs it and goes on.
 */
public class AppWindow {

    private static AppWindow instance;

    private final Display display;
    private final Shell shell;
    private final MongoConnectionManager connectionManager = MongoConnectionManager.getInstance();
    private final ConnectionTreeView connectionTree = new ConnectionTreeView();
    private SashForm treeSash;
    private final EldanexController controller = new EldanexController(this);
    final ExplorerContext holder = new ExplorerContext(this);
    private Composite contentArea;
    private TabContext tabContext;
    private MainMenu mainMenu;
    private boolean shuttingDown;

    private AppWindow(final Display display) {
        this.display = display;
        shell = new Shell(display, SWT.SHELL_TRIM);
        shell.setText(LicenseState.getAppName());
        shell.setLayout(new GridLayout(1, false));
        shell.setSize(1200, 800);
        shell.addShellListener(new ShellCloseAdapter(this));
    }

    /** Creates the main window on the given display; the start calls it once. */
    public static AppWindow create(final Display display) {
        // The instance is assigned before createContents, so code run while the contents are built
        // can already reach the window through getInstance.
        instance = new AppWindow(display);
        instance.createContents();
        return instance;
    }

    private void createContents() {
        GlobalToolbarManager.initialize(this);

        final SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        final Composite treeArea = new Composite(sash, SWT.NONE);
        treeArea.setLayout(new FillLayout());
        connectionTree.create(treeArea);
        connectionTree.setSelectionConsumer(selection -> treeSelectionChanged());
        contentArea = new Composite(sash, SWT.NONE);
        contentArea.setLayout(new GridLayout(1, false));
        tabContext = new TabContext(contentArea);
        tabContext.getContext().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Weights are relative: the tree gets a quarter of the width. In a 1200-pixel window that
        // is about 300 for the tree and 900 for the tabs.
        sash.setWeights(1, 3);
        treeSash = sash;

        mainMenu = new MainMenu(this, tabContext);
        mainMenu.create();
        // A licence change can enable or disable menu items, so the menu is rebuilt from the new
        // state.
        LicenseState.notifier().onChange(mainMenu::refresh);
        // A tab's part is shown when its tab becomes the active one (also when the program selects it)
        // and hidden when the last tab closes: the menus then follow the active part.
        final org.eclipse.swt.widgets.Listener tabChanged = e -> {
            // The filter sees Show and Hide of every control on the display. Only the direct
            // children of the tab folder (the tab parts) are let through.
            if (e.widget instanceof org.eclipse.swt.widgets.Control part && part.getParent() == tabContext.getContext()) {
                updateMenuState();
            }
        };
        display.addFilter(SWT.Show, tabChanged);
        display.addFilter(SWT.Hide, tabChanged);
        // Display filters outlive the shell, so they are removed when it goes. Otherwise they
        // would still run after the window is disposed.
        shell.addDisposeListener(e -> {
            display.removeFilter(SWT.Show, tabChanged);
            display.removeFilter(SWT.Hide, tabChanged);
        });
        // Sets the first state of the menus before any tab or selection event arrives.
        updateMenuState();
    }

    public static AppWindow getInstance() {
        return instance;
    }

    public Shell getShell() {
        return shell;
    }

    public MainMenu getMainMenu() {
        return mainMenu;
    }

    public ConnectionTreeView getConnectionTree() {
        return connectionTree;
    }

    public EldanexController getController() {
        return controller;
    }

    /**
     * Opens the window and runs the event loop until the window is closed. A job that the program
     * doesn't offer, or an action that fails unexpectedly, is logged and the loop goes on.
     */
    public void run() {
        shell.open();
        showQuickstart(false);
        // The loop ends only when the shell is disposed. exitApp and a confirmed close do that.
        while (!shell.isDisposed()) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (UnsupportedOperationException e) {
                // A job that is not offered is expected, so only its message is logged, not a
                // stack trace.
                Logger.warn(e.getMessage());
            } catch (RuntimeException e) {
                // a fault in one action is logged; the window stays usable
                Logger.error(e, "Unexpected error");
            }
        }
    }

    /** Lays the window out again, after the toolbar or a panel changed. */
    public void relayout() {
        shell.layout(true, true);
    }

    public boolean isShuttingDown() {
        return shuttingDown;
    }

    /** Asks the user to confirm the exit, when the settings ask for it. */
    public boolean confirmExit() {
        if (!AiSettingsAccess.get().isConfirmOnExit()) {
            return true;
        }
        return MessageDialog.openQuestion(shell, LicenseState.getAppName(),
                "Do you want to exit " + LicenseState.getAppName() + "?");
    }

    /** Closes the window, which ends the event loop and the program. */
    public void exitApp() {
        // Set before the dispose, so canClose answers true without asking the user again.
        shuttingDown = true;
        if (!shell.isDisposed()) {
            shell.dispose();
        }
    }

    boolean canClose() {
        // Read as shuttingDown || (confirmExit() && canCloseAll()). While shutting down nothing is
        // asked; if the user declines the exit, the tabs are not asked either.
        return shuttingDown || confirmExit() && TabContext.canCloseAll();
    }

    void onClose() {
        shuttingDown = true;
        // the tabs' dispose listeners still use the instance: it is cleared once the shell is disposed
        display.asyncExec(() -> {
            if (instance == this) {
                instance = null;
            }
        });
    }

    public void showAbout(final Shell parent) {
        MessageDialog.openInformation(parent, "About " + LicenseState.getAppName(),
                LicenseState.getInstance().getEdition().getFullAppName() + "\n\n"
                        + "A desktop client for the MongoDB database server.");
    }

    /** The view of the active tab, or null when no tab is open. */
    public ViewPartBase getCurrentView() {
        return tabContext == null ? null : tabContext.getActivePart();
    }

    /** The item that the window's actions work on: the selected tree item, or null. */
    public Object getCurrentTarget() {
        // With several items selected, only the first one's data is the target.
        if (connectionTree.getTree() == null || connectionTree.getTree().getSelectionCount() == 0) {
            return null;
        }
        return connectionTree.getTree().getSelection()[0].getData();
    }

    /** Runs the main action of the active view (View &gt; Run, the Enter key). */
    public void handleAppAction() {
        runActivePart(tabContext);
    }

    /** Runs the action of the window's current selection: opens the selected tree item. */
    public void handleWindowAction() {
        if (getCurrentTarget() != null) {
            openSelection();
        }
    }

    /** Runs the active tab's main action: a collection tab runs its query again, a shell tab its script. */
    public void runActivePart(final TabContext context) {
        final ViewPartBase part = context.getActivePart();
        if (part == null) {
            return;
        }
        // The shell tab is tested first, so it is never treated as a documents view.
        if (part instanceof IntelliShellView) {
            ((IntelliShellView) part).runAction();
            return;
        }
        if (!(part instanceof t3.utils.docsview.DocumentsView)) {
            // View > Run is enabled by the tree's selection too: only these two kinds of tab run
            throw notOffered("Running a tab other than a collection tab or a shell tab");
        }
        ((t3.utils.docsview.DocumentsView) part).runAction();
    }

    /** Find in the active tab: a collection tab puts the focus on its query, a shell tab finds a text in its script. */
    public void findInActivePart(final TabContext context) {
        final ViewPartBase part = context.getActivePart();
        if (part == null) {
            return;
        }
        if (part instanceof IntelliShellView) {
            ((IntelliShellView) part).find();
            return;
        }
        final CollectionTabItem tab = CollectionTabItem.of(part);
        if (tab == null) {
            // can't happen: View > Find is enabled only on a collection tab or a shell tab
            throw notOffered("Find in a tab other than a collection tab or a shell tab");
        }
        tab.focusQuery();
    }

    /** What the GridFS items of the menus may do with the selection. */
    public MenuState getMenuState(final TabContext context) {
        final MenuState state = new MenuState();
        // Counts only the selected bucket nodes. With none selected, canOpen, canCopy and canDrop
        // are false and singleSelection is true; with two selected, only canCopy and canDrop are
        // true.
        final int buckets = connectionTree.getSelectedNodes(ConnectionTreeNode.Kind.BUCKET).size();
        state.canOpen = buckets == 1;
        state.canCopy = buckets > 0;
        state.canDrop = buckets > 0;
        state.singleSelection = buckets <= 1;
        return state;
    }

    /**
     * Tells the main menu what the active tab's part and the tree's selection allow (the flags of
     * MainMenuBuilder.updateMenuState), when the active tab or the tree's selection changes.
     */
    private void updateMenuState() {
        // Show and Hide events also arrive while the shell is being disposed. They are ignored
        // then.
        if (mainMenu == null || shell.isDisposed()) {
            return;
        }
        final ViewPartBase part = getCurrentView();
        final boolean collectionTab = CollectionTabItem.of(part) != null;
        final ConnectionTreeNode node = connectionTree.getSelectedNode();
        // FlagQ is set either way, true or false, from whether a collection tab is active. The
        // other flags are only turned on below.
        final FlagOptions flags = new FlagOptions().setFlagQ(collectionTab);
        if (isCollectionSelected()) {
            flags.enableFlagA().enableFlagF();
        }
        if (collectionTab || isCollectionSelected()) {
            flags.enableFlagB();
        }
        if (node != null) {
            flags.enableFlagC();
        }
        if (node != null && node.getDatabaseName() != null) {
            flags.enableFlagE();
        }
        if (part instanceof t3.utils.docsview.DocumentsView) {
            flags.enableFlagG();
        }
        if (part instanceof IntelliShellView) {
            // FlagO is enabled for a shell tab and for a collection tab alike.
            flags.enableFlagD().enableFlagO();
        }
        if (collectionTab) {
            flags.enableFlagH().enableFlagI().enableFlagJ().enableFlagO().enableFlagP();
        }
        if (part instanceof app.utils.TaskDocument) {
            flags.enableFlagL();
        }
        mainMenu.updateMenuState(flags);
    }

    /** What the Database menu may do with the selection. */
    public DatabaseMenuState getDatabaseMenuState() {
        return treeMenuState();
    }

    /** Whether the databases on the tree's clipboard can be pasted onto the selection. */
    public DatabaseMenuState getDatabasePasteState() {
        final DatabaseMenuState state = new DatabaseMenuState();
        // Needs a selected target and at least one copied database on the tree's clipboard.
        state.canPasteDatabases = getCurrentTarget() != null && !connectionTree.getClipboard().databases.isEmpty();
        return state;
    }

    /** What is selected in the connection tree: nothing, a collection or a view. */
    public NodeState getSelectionState() {
        return treeSelectionState();
    }

    public boolean isCollectionSelected() {
        return !selectedCollections().isEmpty();
    }

    public boolean isIndexSelected() {
        return !connectionTree.getSelectedNodes(ConnectionTreeNode.Kind.INDEX).isEmpty();
    }

    public boolean isSelectedIndexHidden() {
        final ConnectionTreeNode node = connectionTree.getSelectedNode();
        return node != null && node.isHiddenIndex();
    }

    public GridFsView getGridFsView(final Selection selection) {
        final ViewPartBase part = selection.getActivePart();
        return part instanceof GridFsView ? (GridFsView) part : null;
    }

    public DocumentView findDocumentView(final TabContext context) {
        final ViewPartBase part = context.getActivePart();
        return part instanceof DocumentView ? (DocumentView) part : null;
    }

    public DocumentView getDocumentView(final TabContext context) {
        return findDocumentView(context);
    }

    /** The query builder split of the context's active collection tab, or null when none is active. */
    public ColumnDefinition findColumnDefinition(final TabContext context) {
        final CollectionTabItem tab = CollectionTabItem.of(context.getActivePart());
        return tab == null ? null : tab.getColumnDefinition();
    }

    public NodeDefinition findNodeDefinition(final TabContext context) {
        // Always null: no part of this window exposes a node definition.
        return null;
    }

    /** The open shell tab of the connection, or null. */
    public Object findOpenShell(final t3.utils.ui.model.Connection connection) {
        // Tabs are searched in folder order; the first shell tab for the connection wins.
        for (final org.eclipse.swt.custom.CTabItem item : tabContext.getContext().getItems()) {
            if (item.getControl() instanceof IntelliShellView view && view.isFor(connection)) {
                return view;
            }
        }
        return null;
    }

    /** The open query tab of the connection, or null. */
    public Object findOpenQuery(final t3.utils.ui.model.Connection connection) {
        return findOpenResult(connection, "query");
    }

    /** The open aggregation tab of the connection, or null. */
    public Object findOpenAggregation(final t3.utils.ui.model.Connection connection) {
        return findOpenResult(connection, "aggregation");
    }

    private static UnsupportedOperationException notOffered(final String job) {
        return new UnsupportedOperationException(job + " is not offered by this program.");
    }

    // ---- connections part

    public MongoConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /** The store of the connections, for finding an open connection by its id. */
    public MongoConnectionManager getConnectionStore() {
        return connectionManager;
    }

    /** Opens the connection manager: the saved connections to connect, add, edit, delete or import. */
    public void openConnectionManager() {
        new ConnectionManagerDialog(shell, this, connectionManager).open();
    }

    /** Asks for a new connection, saves it and connects. */
    public void newConnection() {
        // Null when the dialog is cancelled: nothing is then saved or connected.
        final t3.utils.connman.ConnectionInfo created = NewConnectionDialog.ask(shell, connectionManager);
        if (created != null) {
            connectionManager.saveConnection(created);
            connect(created);
        }
    }

    /**
     * Opens the saved connection in the background; the tree shows it when it is open, a refused
     * connection shows the driver's error.
     */
    public void connect(final t3.utils.connman.ConnectionInfo connection) {
        // Callbacks run through display::asyncExec, so both onSuccess and onFailure run on the UI
        // thread.
        Futures.addCallback(connectionManager.openConnectionAsync(connection, null), new FutureCallback<Object>() {
            @Override
            public void onSuccess(final Object result) {
                t3.eldanex.mongodb.app.ConnectionController.recordOpened(connection.getId());
                connectionTree.selectWhenLoaded(result);
            }

            @Override
            public void onFailure(final Throwable error) {
                // The connection may fail after the window has closed; then no dialog is shown.
                if (!shell.isDisposed()) {
                    MessageDialog.openError(shell, "Connect", "Cannot connect to " + connection.getDisplayName() + " ("
                            + connection.getServerName() + "):\n\n" + error.getMessage());
                }
            }
        }, display::asyncExec);
    }

    private void treeSelectionChanged() {
        final ConnectionTreeNode node = connectionTree.getSelectedNode();
        // With nothing selected the manager's active connection is cleared to null.
        connectionManager.setActiveConnection(node == null ? null : node.getConnection());
        ConnectionTreeNode root = node;
        // Climbs to the root node, whose databases are passed to the controller. Any node of a
        // connection therefore gives the same database list.
        while (root != null && root.getParent() != null) {
            root = root.getParent();
        }
        controller.setDatabases(root == null ? List.of() : root.getDatabases());
        updateMenuState();
    }

    private List<ConnectionTreeNode> selectedCollections() {
        return connectionTree.getSelectedNodes().stream()
                .filter(n -> n.getKind() == ConnectionTreeNode.Kind.COLLECTION || n.getKind() == ConnectionTreeNode.Kind.VIEW)
                .collect(Collectors.toList());
    }

    private NodeState treeSelectionState() {
        final List<ConnectionTreeNode> collections = selectedCollections();
        // allMatch is true on an empty stream, so the isEmpty check keeps "all views" false when
        // no collection is selected.
        return new NodeState(collections.isEmpty(), collections.size() == 1,
                !collections.isEmpty() && collections.stream().allMatch(n -> n.getKind() == ConnectionTreeNode.Kind.VIEW));
    }

    private DatabaseMenuState treeMenuState() {
        final DatabaseMenuState state = new DatabaseMenuState();
        final List<ConnectionTreeNode> nodes = connectionTree.getSelectedNodes();
        final List<ConnectionTreeNode> databases = connectionTree.getSelectedNodes(ConnectionTreeNode.Kind.DATABASE);
        // True on an empty selection. The flags that use it also require a selected database, or
        // oneDatabase.
        final boolean writable = nodes.stream().noneMatch(n -> n.getConnection().getSettings().isReadOnly());
        // Keys are connection id plus database name. Two collections of one database give one key
        // and pass; a connection node gives "id/null", which the null check then rejects. An empty
        // selection counts 0, so get(0) is never reached.
        final boolean oneDatabase = nodes.stream().map(n -> n.getConnection().getId() + "/" + n.getDatabaseName()).distinct().count() == 1
                && nodes.get(0).getDatabaseName() != null;
        state.connectionSelected = !nodes.isEmpty();
        state.multipleDatabasesSelected = databases.size() > 1;
        state.canDropDatabase = !databases.isEmpty() && writable;
        state.canCopyDatabases = !databases.isEmpty();
        state.canCopyAllCollections = databases.size() == 1;
        state.canPaste = oneDatabase && writable && !connectionTree.getClipboard().collections.isEmpty();
        state.canExport = oneDatabase;
        state.canImport = oneDatabase && writable;
        state.canAddCollection = oneDatabase && writable;
        state.canAddView = oneDatabase && writable;
        state.canManageUsers = oneDatabase;
        state.canManageRoles = oneDatabase;
        state.canShowDatabaseStatistics = oneDatabase;
        state.canProfile = oneDatabase;
        state.canShowCollectionStatistics = selectedCollections().size() == 1;
        return state;
    }

    /** The open connections, as the tree shows them. */
    public List<ConnectionInfo> getOpenConnections() {
        // An unmodifiable copy: later changes to the tree don't show in it.
        return List.copyOf(connectionTree.getRoots());
    }

    /** Selects the connection (a connection node or one of its servers) in the tree. */
    public void selectConnection(final ConnectionInfo connection) {
        connectionTree.select(connection);
    }

    /** Selects the connection in the tree and gives the tree the focus. */
    public void activateConnection(final ConnectionInfo connection) {
        showView("connectionTree");
        selectConnection(connection);
    }

    /** Selects the tree node of the item (a model item such as an index, a node or its data). */
    public void selectNode(final Object target) {
        connectionTree.select(target);
    }

    /**
     * Opens the selected item: a connection or database is expanded or collapsed, a collection or
     * view opens in a collection tab.
     */
    public void openSelection() {
        final ConnectionTreeNode node = connectionTree.getSelectedNode();
        if (node == null) {
            return;
        }
        switch (node.getKind()) {
        case COLLECTION:
        case VIEW:
            openCollectionsTab("connectionTree");
            break;
        case BUCKET:
            openGridFsBucket();
            break;
        case INDEX:
            editIndex();
            break;
        default:
            // Any other kind, such as a connection or a database, toggles its expanded state.
            connectionTree.getViewer().setExpandedState(node.getData(), !connectionTree.getViewer().getExpandedState(node.getData()));
        }
    }

    /** Scrolls the tree to the selected item and gives it the focus. */
    public void showSelection() {
        showView("connectionTree");
        connectionTree.getTree().showSelection();
    }

    /** Widens or narrows the tree area so that the selected items fit. */
    public void resizeSelection() {
        int width = 0;
        // The width is the rightmost edge of the selected items. Deeper items have a larger x, so
        // they widen the tree more.
        for (final TreeItem item : connectionTree.getTree().getSelection()) {
            final Rectangle bounds = item.getBounds();
            width = Math.max(width, bounds.x + bounds.width);
        }
        final int total = treeSash.getClientArea().width;
        if (width > 0 && total > 0) {
            // The tree gets the items plus 40 pixels, but leaves at least 100 for the tabs. In a
            // 1200-pixel sash, an item ending at 300 gives weights 340 and 860; one ending at 1250
            // gives 1100 and 100.
            final int tree = Math.min(total - 100, width + 40);
            treeSash.setWeights(tree, total - tree);
        }
    }

    /** Loads the selected connections again from their servers (all when none is selected). */
    public void refreshTree() {
        connectionTree.reloadSelection();
    }

    /** Loads all open connections again from their servers. */
    public void reload() {
        connectionManager.refreshAll();
    }

    /** Shows a view of the window; "connectionTree" shows the connection tree and focuses it. */
    public void showView(final String viewId) {
        if (!"connectionTree".equals(viewId)) {
            // can't happen: the program shows no other view
            throw notOffered("The view " + viewId);
        }
        // Undoes any maximised side, so the tree is visible before it takes the focus.
        treeSash.setMaximizedControl(null);
        connectionTree.getTree().setFocus();
    }

    /** File &gt; Server Status for the connection selected in the tree. */
    public void openDialog() {
        showServerStatus(selectedConnectionNode());
    }

    public void showServerStatus(final Connection connection) {
        showCommandResult(connection, "serverStatus", "Server Status");
    }

    public void showServerBuildInfo() {
        showServerBuildInfo(selectedConnectionNode());
    }

    public void showServerBuildInfo(final Connection connection) {
        showCommandResult(connection, "buildInfo", "Server Build Info");
    }

    /** The connection node of the selected tree item, or null. */
    private ConnectionTreeNode selectedConnectionNode() {
        ConnectionTreeNode node = connectionTree.getSelectedNode();
        while (node != null && node.getParent() != null) {
            node = node.getParent();
        }
        return node;
    }

    /** Runs the admin command on the connection (a connection node or one of its servers) and shows the answer. */
    private void showCommandResult(final Connection connection, final String command, final String title) {
        // A tree node is used as it is. Any other connection is looked up under each root until
        // one matches.
        ConnectionTreeNode node = connection instanceof ConnectionTreeNode ? (ConnectionTreeNode) connection : null;
        for (int i = 0; node == null && connection != null && i < connectionTree.getRoots().size(); i++) {
            node = connectionTree.getRoots().get(i).find(connection);
        }
        if (node == null) {
            MessageDialog.openInformation(shell, title, "Select a connection in the connection tree first.");
            return;
        }
        final ConnectionTreeNode target = node;
        // One-element arrays let the lambda hand the result or the error back, since captured
        // locals must be effectively final.
        final org.bson.Document[] result = new org.bson.Document[1];
        final RuntimeException[] error = new RuntimeException[1];
        // showWhile runs the command on the UI thread with a busy cursor and blocks until it ends.
        BusyIndicator.showWhile(display, () -> {
            try {
                result[0] = connectionManager.runCommand(target.getConnection(), "admin", new org.bson.Document(command, 1));
            } catch (RuntimeException e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            MessageDialog.openError(shell, title, error[0].getMessage());
        } else {
            new ServerInfoDialog(shell, title + " - " + target.getConnection().getProfile().getDisplayName(), result[0]).open();
        }
    }

    /** File &gt; Server Status Charts: live charts of the serverStatus of the connection selected in the tree. */
    public void openServerStatusCharts() {
        final ConnectionTreeNode node = selectedConnectionNode();
        if (node == null) {
            MessageDialog.openInformation(shell, "Server Status Charts", "Select a connection in the connection tree first.");
            return;
        }
        final var connection = node.getConnection();
        new ServerStatusChartsDialog(shell, "Server Status Charts - " + connection.getProfile().getDisplayName(),
                () -> connectionManager.runCommand(connection, "admin", new org.bson.Document("serverStatus", 1))).open();
    }

    // ---- collection tab part

    /** The collection tab that is active, or null when the active tab is not one. */
    public CollectionTabItem getCollectionTab() {
        final CollectionTabItem tab = CollectionTabItem.of(getCurrentView());
        // When no collection tab is active, the tab derived from the tree's selection is returned
        // instead.
        return tab != null ? tab : CollectionTabItem.forTreeSelection();
    }

    /**
     * Opens each collection or view selected in the connection tree in a collection tab (an open
     * tab of it is selected instead) and runs its query.
     */
    public void openCollectionsTab(final String source) {
        final List<ConnectionTreeNode> nodes = selectedCollections();
        if (nodes.isEmpty()) {
            MessageDialog.openInformation(shell, "Open Collection", "Select a collection or view in the connection tree first.");
            return;
        }
        final CollectionTab factory = new CollectionTab();
        // The licence is checked once for the whole selection, before any tab opens.
        if (!LicenseState.checkFeature(shell, factory.getAppFeature())) {
            return;
        }
        for (final ConnectionTreeNode node : nodes) {
            final CollectionTabItem open = CollectionTabItem.find(tabContext, node.getConnection(), node.getDatabaseName(), node.getCollectionName());
            // A collection that is already open is only selected, not opened a second time.
            if (open != null) {
                open.select();
            } else {
                factory.createTab(new t3.utils.tabs.NamedArguments("context", tabContext, "connection", node.getConnection(),
                        "database", node.getDatabaseName(), "collection", node.getCollectionName(),
                        "view", node.getKind() == ConnectionTreeNode.Kind.VIEW));
            }
        }
    }

    /** Opens the value search over the collections of the database selected in the tree. */
    public void openValueSearch() {
        final ConnectionTreeNode node = connectionTree.getSelectedNode();
        if (node == null || node.getDatabaseName() == null) {
            MessageDialog.openInformation(shell, "Value Search", "Select a database (or one of its collections) in the connection tree first.");
            return;
        }
        new ValueSearchDialog(shell, node.getConnection(), node.getDatabaseName()).open();
    }

    /** Loads a saved query into the active collection tab and runs it. */
    public void loadFile(final TabContext context) {
        final CollectionTabItem tab = activeCollectionTab(context, "Load file");
        if (tab != null) {
            tab.loadQuery();
        }
    }

    /** Saves the query of the active collection tab to its file. */
    public void saveFile(final TabContext context) {
        final CollectionTabItem tab = activeCollectionTab(context, "Save file");
        if (tab != null) {
            tab.saveQuery(false);
        }
    }

    /** Saves the query of the active collection tab to a file the user picks. */
    public void saveFileAs(final TabContext context) {
        final CollectionTabItem tab = activeCollectionTab(context, "Save file as");
        if (tab != null) {
            tab.saveQuery(true);
        }
    }

    private CollectionTabItem activeCollectionTab(final TabContext context, final String title) {
        final CollectionTabItem tab = CollectionTabItem.of(context.getActivePart());
        if (tab == null) {
            // The message is shown and null is still returned, so callers must skip their work on
            // null.
            MessageDialog.openInformation(shell, title, "Open a collection tab first.");
        }
        return tab;
    }

    // ---- database, collection, index and GridFS operations part

    private final DatabaseOperations operations = new DatabaseOperations(this);

    /** The jobs of the Database, Collection, Index and GridFS menus, shared with the tree's copy and paste. */
    DatabaseOperations operations() {
        return operations;
    }

    public void addDatabase() {
        operations.addDatabase();
    }

    public void dropDatabase() {
        operations.dropDatabase();
    }

    public void addCollection(final String source) {
        operations.addCollection();
    }

    public void renameCollection() {
        operations.renameCollection();
    }

    public void duplicateCollection() {
        operations.duplicateCollection();
    }

    public void clearCollection() {
        operations.clearCollection();
    }

    public void dropCollection() {
        operations.dropCollection();
    }

    public void addView() {
        operations.addView();
    }

    /** Copies the collections, views and buckets selected in the tree, to be pasted into a database. */
    public void copyCollections() {
        connectionTree.copyCollections();
    }

    public void showCollectionStatistics() {
        operations.showCollectionStatistics();
    }

    public void showCollectionStats() {
        showCollectionStatistics();
    }

    public void showDatabaseStatistics() {
        operations.showDatabaseStatistics();
    }

    public void showCurrentOperations(final t3.utils.ui.model.Connection connection) {
        operations.showCurrentOperations(connection);
    }

    public void editStoredFunctions(final t3.utils.ui.model.Connection connection) {
        operations.editStoredFunctions(connection.getTarget());
    }

    public void manageUsers() {
        operations.manageUsers();
    }

    public void openUsers() {
        manageUsers();
    }

    public void manageRoles() {
        operations.manageRoles();
    }

    public void openRoles() {
        manageRoles();
    }

    public void addIndex() {
        operations.addIndex();
    }

    public void editIndex() {
        operations.editIndex();
    }

    public void viewIndexDetails() {
        operations.viewIndexDetails();
    }

    /** Copies the indexes selected in the tree to another collection. */
    public void copyIndexes() {
        operations.copyIndexes();
    }

    public void dropIndex() {
        operations.dropIndex();
    }

    public void setIndexHidden(final boolean hidden) {
        operations.setIndexHidden(hidden);
    }

    public void addValidator() {
        operations.editValidator();
    }

    public void addGridFsBucket() {
        operations.addGridFsBucket();
    }

    /** Opens the file list of the GridFS bucket selected in the tree in a tab. */
    public void openGridFsBucket() {
        operations.openBucket();
    }

    public void dropBucket() {
        operations.dropBucket();
    }

    // ---- export and import parts

    /** The connection tree, whose selected connection the export and import connection pickers take. */
    public ConnectionTreeView getConnectionsPanel() {
        return connectionTree;
    }

    /** The connection manager, whose open and saved connections the export source panes look up. */
    public MongoConnectionManager getConnections() {
        return connectionManager;
    }

    /**
     * Opens the export wizard for the collection (or, for mongodump, the database) selected in the
     * connection tree.
     */
    public void openExport() {
        final ConnectionTreeNode node = connectionTree.getSelectedNode();
        if (node == null || node.getDatabaseName() == null) {
            MessageDialog.openInformation(shell, "Export", "Select a database or a collection in the connection tree first.");
            return;
        }
        if (!LicenseState.isAllowed(shell, app.utils.Feature.EXPORT_CONNECTION_TREE_ITEM)) {
            return;
        }
        final t3.utils.export.options.ExportOptions options = t3.utils.export.options.ExportOptionsFactory.createFindOptions();
        new t3.utils.export.dialog.ExportWizard(shell, new t3.utils.export.source.CollectionSource(node.getConnection(),
                node.getDatabaseName(), node.getCollectionName()), options).open();
    }

    /** Opens the export wizard for a find or aggregation result (the source says which). */
    public void openExport(final t3.utils.export.source.ExportSource source, final t3.utils.export.options.ExportOptions options) {
        new t3.utils.export.dialog.ExportWizard(shell, source, options).open();
    }

    /**
     * Opens the import wizard for the connection selected in the connection tree; the selected
     * database and collection (if any) are proposed as the target.
     */
    public void openImport() {
        final ConnectionTreeNode node = connectionTree.getSelectedNode();
        if (node == null || node.getConnection() == null) {
            MessageDialog.openInformation(shell, "Import", "Select a connection, a database or a collection in the connection tree first.");
            return;
        }
        t3.utils.export.dialog.ImportWizard.open(shell, node.getConnection(), node.getDatabaseName(), node.getCollectionName());
    }

    /** Collection > Import...: the import wizard with the selected collection as the target. */
    public void importCollection(final CTabFolder context) {
        openImport();
    }

    /** Database > Import Collections: the import wizard for the selected database. */
    public void importCollections(final Object target) {
        openImport();
    }

    // ---- queries part

    /** Where a query runs: the active collection tab's collection, else the one selected in the tree. */
    private record QueryTarget(t3.utils.connman.ConnectionConfig connection, String database, String collection) {
    }

    private static final String QUERY_KIND = "queries.kind";

    private QueryTarget queryTarget(final String title) {
        final CollectionTabItem tab = CollectionTabItem.of(getCurrentView());
        // An active collection tab takes precedence over the tree's selection.
        if (tab != null) {
            return new QueryTarget(tab.getConnection(), tab.getDatabase(), tab.getCollection());
        }
        final ConnectionTreeNode node = connectionTree.getSelectedNode();
        if (node != null && node.getCollectionName() != null) {
            return new QueryTarget(node.getConnection(), node.getDatabaseName(), node.getCollectionName());
        }
        MessageDialog.openInformation(shell, title, "Select a collection in the connection tree (or open a collection tab) first.");
        return null;
    }

    /** Opens a read-only documents view tab over the operations, marked with its kind. */
    private t3.utils.docsview.DocumentViewer openResultTab(final String title, final String kind, final t3.utils.docsview.DocumentOperations operations,
            final t3.utils.query.options.FindOptions find) {
        final t3.utils.docsview.DocumentViewer viewer = new t3.utils.docsview.DocumentViewer(tabContext.getContext(), SWT.NONE, operations, true);
        // The kind is set before the contents are built. findOpenResult finds result tabs by it.
        viewer.setData(QUERY_KIND, kind);
        viewer.createContents();
        tabContext.addTab(title, viewer);
        // The viewer is given load as the callback for later query changes. load is then called
        // once to show the first result.
        viewer.setQuery(find, viewer::load);
        viewer.load();
        return viewer;
    }

    private Object findOpenResult(final t3.utils.ui.model.Connection connection, final String kind) {
        for (final ViewPartBase part : tabContext.getParts()) {
            if (kind.equals(part.getData(QUERY_KIND)) && part instanceof t3.utils.docsview.DocumentViewer viewer
                    && connection instanceof ConnectionTreeNode node && viewer.getOperations().getConnection() == node.getConnection()) {
                return viewer;
            }
        }
        return null;
    }

    private void addRecent(final t3.eldanex.gui.query.SavedQuery query) {
        try {
            t3.eldanex.gui.query.QueryRegistry.INSTANCE.addRecent(query);
        } catch (IOException e) {
            Logger.warn(e, "Cannot keep the recent query");
        }
    }

    /** Collection &gt; Aggregation: edits a pipeline for the collection and shows its result. */
    public void openAggregation(final String source) {
        if (!LicenseState.checkFeature(shell, app.utils.Feature.AGGREGATION_EDITOR)) {
            return;
        }
        final QueryTarget target = queryTarget("Aggregation");
        if (target == null) {
            return;
        }
        // The dialog starts with an empty $match stage. Later rounds of the loop show what the
        // user last typed.
        String text = "[\n  { \"$match\": {} }\n]";
        // A pipeline that can't be read reopens the dialog with the user's text. Only OK with a
        // readable pipeline, or a cancel, leaves the loop.
        while (true) {
            final QueryTextDialog dialog = new QueryTextDialog(shell, "Aggregation - " + target.database() + "." + target.collection(),
                    new String[] { "Pipeline (a JSON array of stages):" }, new String[] { text });
            if (dialog.open() != QueryTextDialog.OK) {
                return;
            }
            text = dialog.getValues()[0];
            try {
                runAggregation(target, text);
                return;
            } catch (RuntimeException e) {
                // Any runtime failure, from parsing or from opening the tab, lands here and the
                // dialog is shown again.
                MessageDialog.openError(shell, "Aggregation", "The pipeline can't be read:\n\n" + e.getMessage());
            }
        }
    }

    private void runAggregation(final QueryTarget target, final String pipelineText) {
        // Document.parse reads only a JSON object, so the array is wrapped as the value of p. For
        // example, [{"$match": {}}] becomes {"p": [{"$match": {}}]}. An element that is not a
        // document fails when the list is read.
        final List<org.bson.Document> pipeline = org.bson.Document.parse("{\"p\": " + pipelineText + "}").getList("p", org.bson.Document.class);
        openResultTab(target.collection() + " (aggregation)", "aggregation",
                new PipelineOperations(target.connection(), target.database(), target.collection(), pipeline), new t3.utils.query.options.FindOptions())
                .setExportAction(() -> exportAggregation(target, pipelineText));
        // Recorded only after the tab opened, so an unreadable pipeline never enters the recent
        // queries.
        addRecent(new t3.eldanex.gui.query.SavedQuery("", "aggregation", pipelineText, target.database(), target.collection()));
    }

    /** Export... on an aggregation result: the export wizard for the pipeline's result, as the licence allows. */
    private void exportAggregation(final QueryTarget target, final String pipelineText) {
        final t3.utils.export.options.ExportOptions options = t3.utils.export.options.ExportOptionsFactory.createAggregationOptions();
        // The export wizard opens when the options already enable the query, or when the licence
        // check for exporting an aggregation query passes.
        if (options.queryEnabled.get() == Boolean.TRUE || LicenseState.checkFeature(shell, app.utils.Feature.EXPORT_AGGREGATION_QUERY)) {
            final t3.utils.export.source.AggregateSource source = new t3.utils.export.source.AggregateSource(target.connection(), target.database(), target.collection());
            source.setPipeline(pipelineText);
            source.setText(pipelineText);
            openExport(source, options);
        }
    }

    /** Collection &gt; Map-Reduce: runs a map and a reduce function over the collection (inline result). */
    public void openMapReduce(final String source) {
        if (!LicenseState.checkFeature(shell, app.utils.Feature.MAP_REDUCE)) {
            return;
        }
        final QueryTarget target = queryTarget("Map-Reduce");
        if (target == null) {
            return;
        }
        // Default functions count one per document id. The dialog is not reopened on failure.
        String[] texts = { "function () {\n  emit(this._id, 1);\n}", "function (key, values) {\n  return Array.sum(values);\n}" };
        final QueryTextDialog dialog = new QueryTextDialog(shell, "Map-Reduce - " + target.database() + "." + target.collection(),
                new String[] { "Map function:", "Reduce function:" }, texts);
        if (dialog.open() != QueryTextDialog.OK) {
            return;
        }
        texts = dialog.getValues();
        try {
            final org.bson.Document result = target.connection().getDatabase(target.database()).runCommand(new org.bson.Document("mapReduce", target.collection())
                    .append("map", new org.bson.BsonJavaScript(texts[0])).append("reduce", new org.bson.BsonJavaScript(texts[1]))
                    .append("out", new org.bson.Document("inline", 1)));
            // A reply without results counts as an empty list.
            final List<?> results = result.getList("results", Object.class, List.of());
            // The count covers every result, but only the first 50 are listed. With 120 results
            // the dialog says "120 result(s)" and shows 50 lines.
            MessageDialog.openInformation(shell, "Map-Reduce", results.size() + " result(s):\n\n"
                    + results.stream().limit(50).map(r -> r instanceof org.bson.Document d ? d.toJson() : String.valueOf(r)).collect(Collectors.joining("\n")));
        } catch (RuntimeException e) {
            MessageDialog.openError(shell, "Map-Reduce", "Map-Reduce failed:\n\n" + e.getMessage());
        }
    }

    /** File &gt; SQL: a SELECT over one collection of the selected database, run as a find. */
    public void openSqlQuery(final String source) {
        if (!LicenseState.checkFeature(shell, app.utils.Feature.SQL_QUERY)) {
            return;
        }
        final QueryTarget target = queryTarget("SQL Query");
        if (target == null) {
            return;
        }
        String text = "SELECT * FROM " + target.collection() + " LIMIT 50";
        while (true) {
            final QueryTextDialog dialog = new QueryTextDialog(shell, "SQL Query - " + target.database(), new String[] { "SELECT:" }, new String[] { text });
            if (dialog.open() != QueryTextDialog.OK) {
                return;
            }
            text = dialog.getValues()[0];
            try {
                runSql(target, text);
                // Only an IllegalArgumentException reopens the dialog. Any other failure goes on
                // to the event loop.
                return;
            } catch (IllegalArgumentException e) {
                MessageDialog.openError(shell, "SQL Query", e.getMessage());
            }
        }
    }

    private void runSql(final QueryTarget target, final String sql) {
        final t3.eldanex.gui.sql.SqlSelectTranslator.Find find = t3.eldanex.gui.sql.SqlSelectTranslator.translate(sql);
        // The collection comes from the SQL text, not from the target; the target gives the
        // connection and the database. The skip is always 0.
        openResultTab("SQL: " + find.collection(), "query", new t3.utils.docsview.DocumentOperations(target.connection(), target.database(), find.collection()),
                new t3.utils.query.options.FindOptions(find.filter(), find.projection(), find.sort(), 0, find.limit()));
        addRecent(new t3.eldanex.gui.query.SavedQuery("", "sql", sql, target.database(), find.collection()));
    }

    /** The query manager: saved and recent queries; a pick is run on the current connection. */
    public void openQueryManager(final TabContext context) {
        if (!LicenseState.checkFeature(shell, app.utils.Feature.SAVED_QUERIES_AND_HISTORY)) {
            return;
        }
        new QueryManagerDialog(shell, t3.eldanex.gui.query.QueryRegistry.INSTANCE, this::currentFindQuery, this::runSavedQuery).open();
    }

    /** The find of the active collection tab as a query to save, or null. */
    private t3.eldanex.gui.query.SavedQuery currentFindQuery() {
        final CollectionTabItem tab = CollectionTabItem.of(getCurrentView());
        final t3.utils.query.options.FindOptions find = tab == null ? null : tab.getQueryBar().getFindOptions();
        // Null when there is no collection tab or its query bar has no find.
        return find == null ? null
                : new t3.eldanex.gui.query.SavedQuery("", "find", tab.findText(find), tab.getDatabase(), tab.getCollection());
    }

    /** Runs a saved or recent query on the connection of the active tab or of the tree's selection. */
    public void runSavedQuery(final t3.eldanex.gui.query.SavedQuery query) {
        final QueryTarget current = queryTarget("Load Query");
        if (current == null) {
            return;
        }
        // The connection is the current one; the database and collection come from the saved
        // query, so it runs on whichever connection is active now.
        final QueryTarget target = new QueryTarget(current.connection(), query.getDatabase(), query.getCollection());
        try {
            switch (query.getType()) {
            case "sql" -> runSql(target, query.getQueryText());
            case "aggregation" -> runAggregation(target, query.getQueryText());
            default -> {
                CollectionTabItem tab = CollectionTabItem.find(tabContext, target.connection(), target.database(), target.collection());
                if (tab == null) {
                    new CollectionTab().createTab(new t3.utils.tabs.NamedArguments("context", tabContext, "connection", target.connection(),
                            "database", target.database(), "collection", target.collection(), "view", false));
                    // createTab gives no handle back, so the new tab is looked up again.
                    tab = CollectionTabItem.find(tabContext, target.connection(), target.database(), target.collection());
                }
                tab.select();
                tab.setQuery(query);
                tab.run();
                // Only find queries are recorded here; runSql and runAggregation record their own.
                addRecent(query);
            }
            }
        } catch (RuntimeException e) {
            MessageDialog.openError(shell, "Load Query", "The query can't be run:\n\n" + e.getMessage());
        }
    }

    /** Collection &gt; Show AI Helper: asks the AI helper service, which can't be had; its answer is shown. */
    public void toggleAiHelper(final TabContext context) {
        // The policy is asked only when the licence allows the feature.
        if (!LicenseState.checkFeature(shell, app.utils.Feature.AI_HELPER) || t3.utils.policy.PolicyUtil.isAiHelperBlocked()) {
            return;
        }
        final org.eclipse.jface.dialogs.InputDialog ask = new org.eclipse.jface.dialogs.InputDialog(shell, "AI Helper",
                "Describe the query you want:", "", null);
        if (ask.open() != org.eclipse.jface.dialogs.InputDialog.OK) {
            return;
        }
        try {
            MessageDialog.openInformation(shell, "AI Helper", VendorServiceStandIn.askAiHelper(ask.getValue()));
        } catch (IOException e) {
            MessageDialog.openError(shell, "AI Helper", e.getMessage());
        }
    }

    // ---- tasks, shell, profiler and preferences parts

    /** Runs the scheduled tasks at their times while the program runs (see t3.tasks.TaskScheduler). */
    private final t3.tasks.TaskScheduler taskScheduler = t3.tasks.TaskScheduler.start();
    /**
     * A copy-on-write list lets a listener add or remove listeners while the list is being run.
     */
    private final List<Runnable> tasksListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Runnable taskStoreListener = this::fireTasksChanged;

    private void fireTasksChanged() {
        if (!display.isDisposed()) {
            // Store changes may come from any thread, so the listeners are always run on the UI
            // thread. Nothing is posted once the display is gone.
            display.asyncExec(() -> tasksListeners.forEach(Runnable::run));
        }
    }

    /** Runs the action on the UI thread after the current event (nothing once the window is gone). */
    public void runLater(final Runnable action) {
        if (!display.isDisposed()) {
            display.asyncExec(action);
        }
    }

    /** Closes the main window as exitApp does, without asking. */
    public void close() {
        exitApp();
    }

    /** The main window (the same as {@link #getInstance()}). */
    public static AppWindow current() {
        return instance;
    }

    public t3.tasks.TaskScheduler getTaskScheduler() {
        return taskScheduler;
    }

    /** The listener runs on the UI thread after each change of the saved tasks. */
    public void addTasksListener(final Runnable listener) {
        // The store listener is registered when the first listener arrives and removed when the
        // last one leaves.
        if (tasksListeners.isEmpty()) {
            t3.tasks.ItemRepository.getInstance().addListener(taskStoreListener);
        }
        tasksListeners.add(listener);
    }

    public void removeTasksListener(final Runnable listener) {
        tasksListeners.remove(listener);
        if (tasksListeners.isEmpty()) {
            t3.tasks.ItemRepository.getInstance().removeListener(taskStoreListener);
        }
    }

    /** Opens the tasks tab (or selects it when it is open); the licence must include tasks. */
    public void openTasks() {
        if (!LicenseState.checkFeature(shell, app.utils.Feature.TASKS)) {
            return;
        }
        // Only one tasks tab is kept: an open one is selected instead of a second being added.
        for (ViewPartBase part : tabContext.getParts()) {
            if (part instanceof t3.gui.tasks.TasksTab) {
                tabContext.select(part);
                return;
            }
        }
        tabContext.addTab("Tasks", t3.gui.tasks.TasksTab.create(tabContext.getContext()));
    }

    /**
     * Opens a new task of the type: data masking opens the data masking editor for the collection
     * selected in the tree, export the export wizard. Gated by the type's licence feature.
     */
    public void openTask(final TaskType type) {
        // false is passed to canBeUsedWithCurrentLicense. When it refuses, no dialog opens.
        if (!type.canBeUsedWithCurrentLicense(false)) {
            return;
        }
        if (type == TaskType.EXPORT) {
            openExport();
            return;
        }
        if (type == TaskType.INTELLISHELL_SCRIPT) {
            new t3.eldanex.gui.script.dialog.ScriptJobDialog(shell, null, job -> runScriptJob(job, true), this::saveScriptTask).open();
            return;
        }
        if (type == TaskType.MIGRATION_TO_SQL) {
            final ConnectionTreeNode selected = connectionTree.getSelectedNode();
            if (selected == null || selected.getCollectionName() == null) {
                MessageDialog.openInformation(shell, "SQL Migration", "Select a collection in the connection tree first.");
                return;
            }
            eldanex.gui.mapping.MappingEditor.open(shell, selected.getConnection(), selected.getDatabaseName(),
                    selected.getCollectionName());
            return;
        }
        if (type == TaskType.MIGRATION_FROM_SQL) {
            final ConnectionTreeNode selected = connectionTree.getSelectedNode();
            if (selected == null || selected.getConnection() == null) {
                MessageDialog.openInformation(shell, "SQL Migration", "Select a connection, a database or a collection in the connection tree first.");
                return;
            }
            t3.utils.export.dialog.ImportWizard.open(shell, selected.getConnection(), selected.getDatabaseName(),
                    selected.getCollectionName(), t3.utils.export.dialog.ImportFormat.SQL);
            return;
        }
        if (type == TaskType.RESCHEMA) {
            final ConnectionTreeNode selected = connectionTree.getSelectedNode();
            if (selected == null || selected.getCollectionName() == null) {
                MessageDialog.openInformation(shell, "Reschema", "Select a collection in the connection tree first.");
                return;
            }
            new app.eldanex.gui.reschema.ReschemaDialog(shell, selected.getConnection(), selected.getDatabaseName(),
                    selected.getCollectionName()).open();
            return;
        }
        if (type != TaskType.DATA_MASKING) {
            // can't happen: no menu item or button opens a new task of another type
            throw notOffered("A new task of type " + type.getDescription());
        }
        final ConnectionTreeNode node = connectionTree.getSelectedNode();
        if (node == null || node.getCollectionName() == null) {
            MessageDialog.openInformation(shell, "Data Masking", "Select a collection in the connection tree first.");
            return;
        }
        // The target is the same database with "_masked" appended to the name: orders gives
        // orders_masked.
        final t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingUnit source =
                new t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingUnit(node.getConnection().getId(),
                        node.getDatabaseName(), node.getCollectionName(), node.getDatabaseName(), node.getCollectionName() + "_masked");
        new t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingDialog(shell, source, null,
                job -> runDataMasking(job, job.getSettings(), true), this::saveDataMaskingTask).open();
    }

    /** Asks for a task name (checked by NameValidator) and saves the job as a data masking task. */
    private void saveDataMaskingTask(final t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingRules job) {
        // The probe has an empty name. It exists only to give the validator the kind of item being
        // named.
        final app.tasks.DataMaskingTask probe = new app.tasks.DataMaskingTask("", job);
        final org.eclipse.jface.dialogs.InputDialog ask = new org.eclipse.jface.dialogs.InputDialog(shell, "Save task", "Task name:",
                "Data masking", name -> {
                    final List<String> problems = app.utils.NameValidator.validateItemName(probe, name);
                    return problems.isEmpty() ? null : String.join(" ", problems);
                });
        if (ask.open() != org.eclipse.jface.window.Window.OK) {
            return;
        }
        try {
            t3.tasks.ItemRepository.getInstance().insert(null, new app.tasks.DataMaskingTask(ask.getValue(), job), -1);
        } catch (IOException e) {
            MessageDialog.openError(shell, "Save task", e.getMessage());
        }
    }

    /**
     * Runs a data masking job (on the calling thread; the program's runs call it from a
     * background thread). Without the DATA_MASKING feature nothing runs: with a prompt the user is
     * told from which edition it is available, else the refusal is thrown.
     */
    public void runDataMasking(final t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingRules job,
            final t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingRules.Settings settings, final boolean withPrompt) {
        if (!LicenseState.hasFeature(app.utils.Feature.DATA_MASKING)) {
            if (withPrompt) {
                // The caller may be a background thread, so the licence prompt is posted to the UI
                // thread.
                display.asyncExec(() -> LicenseState.checkFeature(shell, app.utils.Feature.DATA_MASKING));
                return;
            }
            throw new IllegalStateException("Data masking is not available in " + LicenseState.getProductName() + ".");
        }
        // The drop-target choice from the given settings overrides the one in the job's own
        // settings before the run.
        job.getSettings().dropTarget = settings.dropTarget;
        try {
            final long count = t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingRunner.run(job);
            Logger.info("Data masking wrote {} documents", count);
            if (withPrompt) {
                display.asyncExec(() -> MessageDialog.openInformation(shell, "Data Masking", count + " masked documents written to "
                        + job.getAffectedItem() + (job.getUnits().size() > 1 ? " and the other targets" : "") + "."));
            }
        } catch (RuntimeException e) {
            // Without a prompt the caller gets the failure. With one it is shown in a dialog on
            // the UI thread.
            if (!withPrompt) {
                throw e;
            }
            display.asyncExec(() -> MessageDialog.openError(shell, "Data Masking", "Data masking failed: " + e.getMessage()));
        }
    }

    public void runTask(final TaskType type) {
        openTask(type);
    }

    /** Asks for a task name (checked by NameValidator) and saves the script job as a task. */
    private void saveScriptTask(final t3.eldanex.gui.script.model.ScriptJob job) {
        final app.tasks.ScriptTask probe = new app.tasks.ScriptTask("", job);
        final org.eclipse.jface.dialogs.InputDialog ask = new org.eclipse.jface.dialogs.InputDialog(shell, "Save task", "Task name:",
                "IntelliShell script", name -> {
                    final List<String> problems = app.utils.NameValidator.validateItemName(probe, name);
                    return problems.isEmpty() ? null : String.join(" ", problems);
                });
        if (ask.open() != org.eclipse.jface.window.Window.OK) {
            return;
        }
        try {
            t3.tasks.ItemRepository.getInstance().insert(null, new app.tasks.ScriptTask(ask.getValue(), job), -1);
        } catch (IOException e) {
            MessageDialog.openError(shell, "Save task", e.getMessage());
        }
    }

    /**
     * Runs a script job (see ScriptJobRunner): with a prompt in the background, telling the user
     * the files written or the failure; without, on the calling thread, throwing a failure. Without
     * the INTELLISHELL_SCRIPT_TASK feature nothing runs: with a prompt the user is told from which
     * edition it is available, else the refusal is thrown.
     */
    public void runScriptJob(final t3.eldanex.gui.script.model.ScriptJob job, final boolean withPrompt) {
        if (!LicenseState.hasFeature(app.utils.Feature.INTELLISHELL_SCRIPT_TASK)) {
            if (withPrompt) {
                display.asyncExec(() -> LicenseState.checkFeature(shell, app.utils.Feature.INTELLISHELL_SCRIPT_TASK));
                return;
            }
            throw new IllegalStateException("Script tasks are not available in " + LicenseState.getProductName() + ".");
        }
        final Runnable run = () -> {
            final t3.utils.connman.ProgressReporter[] steps = new t3.utils.connman.ProgressReporter[1];
            // The progress reporter is built on the UI thread, as SWT widgets must be. When run is
            // called on the UI thread itself, syncExec runs at once. The reporter is opened only
            // with a prompt.
            display.syncExec(() -> {
                steps[0] = new t3.utils.connman.ProgressReporter(shell, "IntelliShell Script");
                if (withPrompt) {
                    steps[0].open();
                }
            });
            try {
                final List<java.nio.file.Path> files = t3.eldanex.gui.script.model.ScriptJobRunner.run(job, steps[0]);
                Logger.info("The script job wrote {}", files);
                if (withPrompt) {
                    display.asyncExec(() -> MessageDialog.openInformation(shell, "IntelliShell Script", "The output was written to "
                            + files.stream().map(Object::toString).collect(java.util.stream.Collectors.joining(", ")) + "."));
                }
            } catch (RuntimeException e) {
                if (!withPrompt) {
                    throw e;
                }
                display.asyncExec(() -> MessageDialog.openError(shell, "IntelliShell Script", "The script job failed: " + e.getMessage()));
            } finally {
                // Closed in every case, including when the run failed.
                steps[0].close();
            }
        };
        if (withPrompt) {
            // With a prompt the job runs on its own thread, so the UI stays responsive while it
            // runs.
            new Thread(run, "script_job").start();
        } else {
            run.run();
        }
    }

    /** Opens a shell tab (IntelliShell) for the connection or database selected in the tree. */
    public void openIntelliShell(final String source) {
        final ConnectionTreeNode node = connectionTree.getSelectedNode();
        if (node == null) {
            MessageDialog.openInformation(shell, "IntelliShell", "Select a connection or a database in the connection tree first.");
            return;
        }
        Logger.info("IntelliShell opened from {0}", source);
        IntelliShellView.open(tabContext.getContext(), node.getConnection(), node.getDatabaseName());
    }

    /**
     * Opens the query profiler of the database selected in the connection tree in a new tab (the
     * licence must include the profiler).
     */
    public void openQueryProfiler() {
        if (!LicenseState.isFeatureAllowed(shell, app.utils.Feature.QUERY_PROFILER)) {
            return;
        }
        final ConnectionTreeNode node = connectionTree.getSelectedNode();
        if (node == null || node.getDatabaseName() == null) {
            MessageDialog.openInformation(shell, "Query Profiler", "Select a database in the connection tree first.");
            return;
        }
        final CTabFolder folder = tabContext.getContext();
        // SWT.CLOSE gives the tab a close button. A new profiler tab is added on each call.
        final org.eclipse.swt.custom.CTabItem item = new org.eclipse.swt.custom.CTabItem(folder, SWT.CLOSE);
        item.setText("Profiler: " + node.getDatabaseName());
        item.setControl(new eldanex.gui.profiler.ProfilerView(folder, node.getConnection(), node.getDatabaseName()));
        folder.setSelection(item);
    }

    /**
     * Opens the Quickstart tab, or selects it and refreshes its page when it is open already; at start
     * (force false) only when the Quickstart switch of the preferences is on.
     */
    public void showQuickstart(final boolean force) {
        // With force true, the Quickstart tab opens whatever the preference says.
        if (!force && !t3.utils.settings.UserPreferences.get().isShowQuickstart()) {
            return;
        }
        final CTabFolder folder = tabContext.getContext();
        for (final org.eclipse.swt.custom.CTabItem open : folder.getItems()) {
            if (open.getControl() instanceof t3.eldanex.gui.quickstart.QuickstartTabBase) {
                folder.setSelection(open);
                ((t3.eldanex.gui.quickstart.QuickstartTabBase) open.getControl()).onActivate();
                return;
            }
        }
        final t3.eldanex.gui.quickstart.QuickstartTabBase tab = t3.eldanex.gui.quickstart.QuickstartTabFactory.create(folder);
        // Index 0 puts the Quickstart tab first in the folder.
        final org.eclipse.swt.custom.CTabItem item = new org.eclipse.swt.custom.CTabItem(folder, SWT.CLOSE, 0);
        item.setText("Quickstart");
        item.setControl(tab);
        folder.setSelection(item);
        tab.onActivate();
    }

    /** What the Quickstart page uses to list recent connections and to open, create and connect them. */
    public t3.eldanex.mongodb.app.ConnectionController getConnectionController() {
        return new t3.eldanex.mongodb.app.ConnectionController(this, connectionManager);
    }

    /** Asks the update service for a newer version and tells the user what it answered. */
    public void checkForUpdates(final Runnable onDone) {
        try {
            final String latest = VendorServiceStandIn.latestVersion();
            MessageDialog.openInformation(shell, "Check for Updates", "The newest version is " + latest + ".");
        } catch (IOException e) {
            MessageDialog.openError(shell, "Check for Updates", e.getMessage());
        } finally {
            // onDone runs whether the check succeeded or failed.
            onDone.run();
        }
    }

    /**
     * The theme setting (Light or Dark) colours the widgets; field initialisers run before the
     * constructor builds the shell, so every widget of the window gets the theme.
     */
    private final boolean themed = t3.utils.gui.theming.ThemeSupport.install(Display.getCurrent());

    /**
     * The NPS survey is offered (if due) once the event loop runs, that is after the window has
     * opened; the window is built on the display thread.
     */
    private final boolean surveyQueued = queueSurvey();

    /**
     * Runs during field initialisation, before the shell exists. Off the display thread there is
     * no current display, so nothing is queued and the field is false.
     */
    private static boolean queueSurvey() {
        final Display current = Display.getCurrent();
        if (current == null) {
            return false;
        }
        current.asyncExec(() -> t3.utils.survey.NpsSurveyManager.getInstance().scheduleSurveyIfNeeded());
        return true;
    }

    /** Set while a sidebar pop-up is closing (for a second after), so a click on its tab does not reopen it. */
    private volatile boolean popupClosing;

    public void setPopupClosing(final boolean closing) {
        popupClosing = closing;
    }

    public boolean isPopupClosing() {
        return popupClosing;
    }

    /** The composite that holds the tab area, right of the connection tree. */
    public Composite getContentArea() {
        return contentArea;
    }

    /** The sidebar at the window's left edge; built right after the window's contents (on the display thread). */
    private t3.eldanex.gui.sidebar.Sidebar sidebar;

    {
        // The initialiser runs before the constructor, but asyncExec defers createSidebar until
        // the event loop dispatches. By then create() has finished createContents, so the sash the
        // sidebar is placed beside exists. Off the display thread no sidebar is built.
        final Display current = Display.getCurrent();
        if (current != null) {
            current.asyncExec(this::createSidebar);
        }
    }

    public t3.eldanex.gui.sidebar.Sidebar getSidebar() {
        return sidebar;
    }

    /** Puts the sidebar left of the tree and tabs, with its My Resources tab (the pop-up lists the saved tasks). */
    private void createSidebar() {
        // The second check keeps a repeated call from adding a second sidebar.
        if (shell.isDisposed() || sidebar != null) {
            return;
        }
        ((GridLayout) shell.getLayout()).numColumns = 2;
        // Every child except the sash spans both columns, so the toolbar keeps the full width.
        // Only the sash shares its row with the sidebar.
        for (final org.eclipse.swt.widgets.Control child : shell.getChildren()) {
            if (child != treeSash && child.getLayoutData() instanceof GridData data) {
                data.horizontalSpan = 2;
            }
        }
        sidebar = new t3.eldanex.gui.sidebar.Sidebar(shell, SWT.NONE);
        // Moving the sidebar above the sash in the child order puts it in the first column, left
        // of the tree.
        sidebar.moveAbove(treeSash);
        sidebar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        sidebar.addTab("My Resources", parent -> new t3.eldanex.gui.sidebar.ResourcesPane(parent, SWT.NONE),
                pane -> ((t3.eldanex.gui.sidebar.ResourcesPane) pane).refreshResources());
        // The layout was already done with one column, so it has to run again for the new column
        // to show.
        shell.layout(true, true);
    }

    // ---- features that no part of this program holds

    public void openCompareAndSync() {
        operations.compareAndSync();
    }

    public void compareCollections() {
        openCompareAndSync();
    }

    public void openSchemaExplorer() {
        operations.analyzeSchema();
    }

    public void analyzeSchema() {
        openSchemaExplorer();
    }
}
