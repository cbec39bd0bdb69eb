package app.eldanex.gui;

import java.io.IOException;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.LicenseState;
import standin.VendorServiceStandIn;
import t3.eldanex.gui.gridfs.GridFsView;
import t3.eldanex.gui.nodes.NodeDefinition;
import t3.gui.tasks.TaskType;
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
 * A member whose job belongs to a part of the program that is not built yet throws an
 * UnsupportedOperationException naming that part; the event loop logs it and goes on.
 */
public class AppWindow {

    private static AppWindow instance;

    private final Display display;
    private final Shell shell;
    private final ConnectionTreeView connectionTree = new ConnectionTreeView();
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
        contentArea = new Composite(sash, SWT.NONE);
        contentArea.setLayout(new GridLayout(1, false));
        tabContext = new TabContext(contentArea);
        tabContext.getContext().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        sash.setWeights(1, 3);

        mainMenu = new MainMenu(this, tabContext);
        mainMenu.create();
        LicenseState.notifier().onChange(mainMenu::refresh);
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
     * Opens the window and runs the event loop until the window is closed. A job of a part that
     * is not built yet is logged and the loop goes on.
     */
    public void run() {
        shell.open();
        while (!shell.isDisposed()) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (UnsupportedOperationException e) {
                Logger.warn(e.getMessage());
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
        shuttingDown = true;
        if (!shell.isDisposed()) {
            shell.dispose();
        }
    }

    boolean canClose() {
        return shuttingDown || confirmExit() && TabContext.canCloseAll();
    }

    void onClose() {
        shuttingDown = true;
        instance = null;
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

    public void runActivePart(final TabContext context) {
        if (context.getActivePart() == null) {
            return;
        }
        throw unsupported("Running a view", "the collection tab part");
    }

    public void findInActivePart(final TabContext context) {
        if (context.getActivePart() == null) {
            return;
        }
        throw unsupported("Find", "the collection tab part");
    }

    /** What the GridFS items of the menus may do with the selection. */
    public MenuState getMenuState(final TabContext context) {
        final MenuState state = new MenuState();
        state.singleSelection = true;
        return state;
    }

    /** What the Database menu may do with the selection. */
    public DatabaseMenuState getDatabaseMenuState() {
        final DatabaseMenuState state = new DatabaseMenuState();
        state.connectionSelected = getCurrentTarget() != null;
        return state;
    }

    /** Whether the databases on the tree's clipboard can be pasted onto the selection. */
    public DatabaseMenuState getDatabasePasteState() {
        final DatabaseMenuState state = new DatabaseMenuState();
        state.canPasteDatabases = getCurrentTarget() != null && !connectionTree.getClipboard().databases.isEmpty();
        return state;
    }

    /** What is selected in the connection tree: nothing, a collection or a view. */
    public NodeState getSelectionState() {
        return new NodeState(getCurrentTarget() == null, isCollectionSelected(), false);
    }

    public boolean isCollectionSelected() {
        return false;
    }

    public boolean isIndexSelected() {
        return false;
    }

    public boolean isSelectedIndexHidden() {
        return false;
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

    public ColumnDefinition findColumnDefinition(final TabContext context) {
        return null;
    }

    public NodeDefinition findNodeDefinition(final TabContext context) {
        return null;
    }

    /** The open shell tab of the connection, or null. */
    public Object findOpenShell(final t3.utils.ui.model.Connection connection) {
        return null;
    }

    /** The open query tab of the connection, or null. */
    public Object findOpenQuery(final t3.utils.ui.model.Connection connection) {
        return null;
    }

    /** The open aggregation tab of the connection, or null. */
    public Object findOpenAggregation(final t3.utils.ui.model.Connection connection) {
        return null;
    }

    /** The connections that are open. */
    public List<ConnectionInfo> getOpenConnections() {
        return List.of();
    }

    private static UnsupportedOperationException unsupported(final String job, final String part) {
        return new UnsupportedOperationException(job + " comes with " + part + ".");
    }

    // ---- connections part

    public ConnectionManager getConnectionManager() {
        throw unsupported("The connection manager", "the connections part");
    }

    public void openConnectionManager() {
        throw unsupported("The connection manager", "the connections part");
    }

    public void newConnection() {
        throw unsupported("A new connection", "the connections part");
    }

    public void selectConnection(final ConnectionInfo connection) {
        throw unsupported("Selecting a connection", "the connections part");
    }

    public void activateConnection(final ConnectionInfo connection) {
        throw unsupported("Activating a connection", "the connections part");
    }

    public void selectNode(final Object target) {
        throw unsupported("Selecting a tree item", "the connections part");
    }

    public void openSelection() {
        throw unsupported("Opening the selection", "the connections part");
    }

    public void showSelection() {
        throw unsupported("Showing the selection", "the connections part");
    }

    public void resizeSelection() {
        throw unsupported("Resizing the selection", "the connections part");
    }

    public void refreshTree() {
        throw unsupported("Refreshing the tree", "the connections part");
    }

    public void reload() {
        throw unsupported("Reloading", "the connections part");
    }

    public void showView(final String viewId) {
        throw unsupported("Showing a view", "the connections part");
    }

    public void openDialog() {
        throw unsupported("Server Status", "the connections part");
    }

    public void showServerStatus(final Connection connection) {
        throw unsupported("Server Status", "the connections part");
    }

    public void showServerBuildInfo() {
        throw unsupported("Server Build Info", "the connections part");
    }

    public void showServerBuildInfo(final Connection connection) {
        throw unsupported("Server Build Info", "the connections part");
    }

    public void openServerStatusCharts() {
        throw unsupported("Server Status Charts", "the connections part");
    }

    // ---- collection tab part

    /** The collection tab that is active. */
    public CollectionTabItem getCollectionTab() {
        throw unsupported("The collection tab", "the collection tab part");
    }

    public void openCollectionsTab(final String source) {
        throw unsupported("The collection tab", "the collection tab part");
    }

    public void openValueSearch() {
        throw unsupported("Value search", "the collection tab part");
    }

    public void loadFile(final TabContext context) {
        throw unsupported("Loading a file", "the collection tab part");
    }

    public void saveFile(final TabContext context) {
        throw unsupported("Saving a file", "the collection tab part");
    }

    public void saveFileAs(final TabContext context) {
        throw unsupported("Saving a file", "the collection tab part");
    }

    // ---- database, collection, index and GridFS operations part

    public void addDatabase() {
        throw unsupported("Add Database", "the database and collection operations part");
    }

    public void dropDatabase() {
        throw unsupported("Drop Database", "the database and collection operations part");
    }

    public void addCollection(final String source) {
        throw unsupported("Add Collection", "the database and collection operations part");
    }

    public void renameCollection() {
        throw unsupported("Rename Collection", "the database and collection operations part");
    }

    public void duplicateCollection() {
        throw unsupported("Duplicate Collection", "the database and collection operations part");
    }

    public void clearCollection() {
        throw unsupported("Clear Collection", "the database and collection operations part");
    }

    public void dropCollection() {
        throw unsupported("Drop Collection", "the database and collection operations part");
    }

    public void addView() {
        throw unsupported("Add View", "the database and collection operations part");
    }

    public void showCollectionStatistics() {
        throw unsupported("Collection statistics", "the database and collection operations part");
    }

    public void showCollectionStats() {
        showCollectionStatistics();
    }

    public void showDatabaseStatistics() {
        throw unsupported("Database statistics", "the database and collection operations part");
    }

    public void showCurrentOperations(final t3.utils.ui.model.Connection connection) {
        throw unsupported("Current Operations", "the database and collection operations part");
    }

    public void editStoredFunctions(final t3.utils.ui.model.Connection connection) {
        throw unsupported("Stored functions", "the database and collection operations part");
    }

    public void manageUsers() {
        throw unsupported("Manage Users", "the database and collection operations part");
    }

    public void openUsers() {
        manageUsers();
    }

    public void manageRoles() {
        throw unsupported("Manage Roles", "the database and collection operations part");
    }

    public void openRoles() {
        manageRoles();
    }

    public void addIndex() {
        throw unsupported("Add Index", "the database and collection operations part");
    }

    public void editIndex() {
        throw unsupported("Edit Index", "the database and collection operations part");
    }

    public void viewIndexDetails() {
        throw unsupported("Index details", "the database and collection operations part");
    }

    public void dropIndex() {
        throw unsupported("Drop Index", "the database and collection operations part");
    }

    public void setIndexHidden(final boolean hidden) {
        throw unsupported("Hiding an index", "the database and collection operations part");
    }

    public void addValidator() {
        throw unsupported("Validators", "the database and collection operations part");
    }

    public void addGridFsBucket() {
        throw unsupported("Add GridFS Bucket", "the database and collection operations part");
    }

    public void dropBucket() {
        throw unsupported("Drop GridFS Bucket", "the database and collection operations part");
    }

    // ---- export and import parts

    public void openExport() {
        throw unsupported("Export", "the export part");
    }

    public void openImport() {
        throw unsupported("Import", "the import part");
    }

    public void importCollection(final CTabFolder context) {
        throw unsupported("Import", "the import part");
    }

    public void importCollections(final Object target) {
        throw unsupported("Import", "the import part");
    }

    // ---- queries part

    public void openAggregation(final String source) {
        throw unsupported("The aggregation editor", "the queries part");
    }

    public void openMapReduce(final String source) {
        throw unsupported("Map-Reduce", "the queries part");
    }

    public void openSqlQuery(final String source) {
        throw unsupported("SQL Query", "the queries part");
    }

    public void openQueryManager(final TabContext context) {
        throw unsupported("The query manager", "the queries part");
    }

    public void toggleAiHelper(final TabContext context) {
        throw unsupported("The AI helper", "the queries part");
    }

    // ---- tasks, shell, profiler and preferences parts

    public void openTasks() {
        throw unsupported("Tasks", "the tasks part");
    }

    public void openTask(final TaskType type) {
        throw unsupported("Tasks", "the tasks part");
    }

    public void runTask(final TaskType type) {
        openTask(type);
    }

    public void openIntelliShell(final String source) {
        throw unsupported("IntelliShell", "the shell part");
    }

    public void openQueryProfiler() {
        throw unsupported("The query profiler", "the explain and profiler part");
    }

    public void showQuickstart(final boolean force) {
        throw unsupported("Quickstart", "the preferences part");
    }

    /** Asks the update service for a newer version and tells the user what it answered. */
    public void checkForUpdates(final Runnable onDone) {
        try {
            final String latest = VendorServiceStandIn.latestVersion();
            MessageDialog.openInformation(shell, "Check for Updates", "The newest version is " + latest + ".");
        } catch (IOException e) {
            MessageDialog.openError(shell, "Check for Updates", e.getMessage());
        } finally {
            onDone.run();
        }
    }

    // ---- features that no part of this program holds

    public void openCompareAndSync() {
        throw new UnsupportedOperationException("Compare and sync is not part of this program.");
    }

    public void compareCollections() {
        openCompareAndSync();
    }

    public void openSchemaExplorer() {
        throw new UnsupportedOperationException("The schema explorer is not part of this program.");
    }

    public void analyzeSchema() {
        openSchemaExplorer();
    }
}
