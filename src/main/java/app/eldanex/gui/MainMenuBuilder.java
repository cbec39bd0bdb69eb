/*
 * Builds the application window's SWT menu bar and keeps in fields the items it later enables,
 * relabels or re-creates. create or createMenuBar must run first: they fill the bar with the File,
 * Collection, Index and Help menus and the menus of the helper builders. refresh rebuilds
 * everything only when the license edition crosses the free/non-free line. updateMenuState takes a
 * flags object from the active part, stores it, and passes its flags to setter methods for items
 * and the toolbar; the Load cascade reuses the stored flags each time it re-creates its items.
 * updateConnectionItems swaps the server status entries between plain items and per-connection
 * cascades.
 */
package app.eldanex.gui;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

import app.utils.Edition;
import app.utils.Feature;
import app.utils.LicenseState;
import app.utils.DocLinks;
import app.utils.PlatformUtil;
import app.utils.TaskDocument;
import app.utils.TextUtils;
import app.utils.BuildVariant;
import t3.utils.actions.ActionBinder;
import t3.utils.actions.ActionId;
import t3.utils.shortcuts.KeyBinding;
import t3.utils.settings.AiSetting;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.swt.SwtUtils;
import t3.utils.widgets.tabs.TabContext;
import t3.utils.swt.views.ViewPartBase;
import t3.utils.analytics.UsageTracker;
import t3.utils.policy.PolicyUtil;
import t3.utils.tutorial.InAppTutorial;
import t3.utils.connman.model.Connection;
import t3.utils.connman.model.ServerConnection;
import t3.utils.docsview.DocumentView;
import t3.utils.tree.TreeItemData;
import t3.utils.gui.TextMenuItem;
import t3.utils.gui.icons.IconId;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.dialogs.preferences.PreferencesDialogs;
import t3.utils.gui.account.license.preferences.PreferencePage;
import t3.utils.gui.osx.CocoaUIEnhancer;
import t3.eldanex.gui.whatsnew.WhatsNewDialog;
import t3.eldanex.gui.querydialog.QueryDialog;
import t3.eldanex.gui.querydialog.SaveableQueryDialog;
import t3.eldanex.gui.script.editor.dialog.ScriptDialogHolder;
import t3.gui.tasks.TaskType;
import t3.eldanex.gui.bookmarks.Bookmark;
import t3.eldanex.gui.query.QueryRegistry;
import t3.eldanex.gui.query.SavedQuery;
import t3.history.RecentQuery;
import t3.utils.gui.icons.Icon;

/**
 * One instance owns one menu bar. The helper builders are created anew by every buildMenus, so
 * methods that reach into them (setTabContext, getToolbarState) need create to have run first.
 */
public class MainMenuBuilder
{
	/**
	 * Assigned by createMenuBar; refresh and removeEmptyMenus read it, so neither may be called
	 * before a menu bar exists.
	 */
	private Menu menuBar;
	final AppWindow appWindow;
	/**
	 * Enables the Connect item. On a Mac it also selects the Cocoa quit/about/preferences handlers
	 * instead of an Exit item.
	 */
	private final boolean connectEnabled;
	
	/**
	 * Set only after the first build completes, so buildExitItem installs the Cocoa handlers on
	 * the first build and returns early on every rebuild.
	 */
	private boolean menuCreated;
	/**
	 * Edition seen by the last buildMenus; refresh compares it with the current edition to decide
	 * whether a rebuild is needed.
	 */
	private Edition licenseType;
	/**
	 * Three states: null means no form chosen since the last build, true means per-connection
	 * cascades, false means plain items; updateConnectionItems switches on it.
	 */
	private Boolean multipleConnections = null;
	
	TabContext tabContext;
	
	/**
	 * Final, so the same shortcut table survives rebuilds; every ActionBinder.bind here and each
	 * helper builder register into it.
	 */
	private final KeyBinding shortcutTable = new KeyBinding();
	
	// --------------    FILE
	private TextMenuItem intelliShellItem;
	private TextMenuItem sqlItem;
	private TextMenuItem tasksItem;
	
	/**
	 * The load and query/task items are null when their licensed feature is absent, and the Load
	 * cascade's listener replaces the load items with new widgets each time it is shown.
	 */
	private TextMenuItem loadMenuItem;
	private TextMenuItem saveMenuItem;
	private TextMenuItem loadQueryItem;
	private TextMenuItem saveQueryItem;
	private TextMenuItem saveQueryAsItem;
	private TextMenuItem loadFileItem;
	private TextMenuItem saveFileItem;
	private TextMenuItem saveFileAsItem;
	private TextMenuItem loadTaskItem;
	private TextMenuItem saveTaskItem;
	private TextMenuItem saveTaskAsItem;
	
	// --------------    COLLECTION
	TextMenuItem openCollectionTabItem;
	/**
	 * Items here are null when the license lacks the feature; updateMenuState passes them on to
	 * SwtUtils as they are.
	 */
	TextMenuItem aggregationItem;
	TextMenuItem mapReduceItem;
	TextMenuItem searchItem;
	TextMenuItem visualQueryItem;
	TextMenuItem aiHelperItem;

	// --------------    SERVER
	TextMenuItem serverStatusChartsItem;
	/**
	 * The three server status fields, together with serverStatusChartsItem, are replaced by new
	 * widgets when they switch between plain and cascade form, so an old reference points at a
	 * disposed item.
	 */
	TextMenuItem serverStatusItem;
	TextMenuItem serverBuildInfoItem;
	
	// --------------    HELP
	private TextMenuItem quickstartItem;		// kept to update its enabled state from the preferences

	protected static final String SHELL_MENU = "shellMenu";

	TextMenuItem exportItem;
	TextMenuItem importItem;
	private TextMenuItem copyCollectionItem;
	
	TextMenuItem addIndexItem;
	TextMenuItem validatorItem;

	TextMenuItem addViewItem;

	private ConnectionMenuHelper connectionMenuHelper;
	private SelectionMenuBuilder serverMenuHelper;
	private DocumentMenuBuilder indexMenuHelper;
	/**
	 * All four helpers and toolbarState are recreated by buildMenus; references taken before a
	 * refresh go stale.
	 */
	private DatabaseMenuBuilder shellMenuHelper;
	private ToolbarState toolbarState;
	/**
	 * Null until updateMenuState is first called; the Load cascade checks this before re-applying
	 * flags.
	 */
	private FlagOptions menuFlags;		// the last state given to updateMenuState
	
	/**
	 * Without the flag the Connect item is disabled and a Mac also gets a plain Exit item.
	 */
	public MainMenuBuilder(AppWindow appWindow, TabContext tabContext)
	{
		this(appWindow, tabContext, false);
	}
	
	/**
	 * Only stores references; no widget exists until create or createMenuBar.
	 */
	public MainMenuBuilder(AppWindow appWindow, TabContext tabContext, boolean connectEnabled)
	{
		this.tabContext = tabContext;
		this.appWindow = appWindow;
		this.connectEnabled = connectEnabled;
	}

	/**
	 * The items are added to the bar before it is set on the shell, and menuCreated is set last so
	 * that buildExitItem can still do its one-time Mac setup during this first build.
	 */
	public void createMenuBar(Shell shell)
	{
		this.menuBar = new Menu(shell, SWT.BAR);
		buildMenus();

		shell.setMenuBar(this.menuBar);

		menuCreated = true;
	}
	
	/**
	 * Uses the shell of the current tab context, so tabContext must be non-null here.
	 */
	public void create()
	{
		createMenuBar(tabContext.getShell());
	}

	/**
	 * Rebuilds only across the free/non-free boundary. For example, a switch from FREE to any
	 * other edition passes both tests and rebuilds; a switch between two non-free editions, or no
	 * change at all, returns early.
	 */
	public void refresh()
	{
		// A disposed bar or a closing window has nothing worth rebuilding, and touching disposed
		// widgets would throw.
		if (menuBar.isDisposed() || appWindow.isShuttingDown()) return;

		// rebuild the menu only if the license has changed from free to non-free or vice versa
		if (((licenseType != Edition.FREE) && (LicenseState.getInstance().getEdition() != Edition.FREE)) || 
			(licenseType == LicenseState.getInstance().getEdition()))
			return;
		
		// dispose previous menus
		for (MenuItem mi : menuBar.getItems()) mi.dispose();
		
		multipleConnections = null;  // menu is rebuilt, so set multipleConnections back to its initial state
		
		// build new menus
		buildMenus();
	}
	
	/**
	 * The call order fixes the order of menus on the bar: File, the connection helper's menus,
	 * database, Collection, Index, document, selection, toolbar, Help. removeEmptyMenus runs last
	 * so it sees every menu.
	 */
	private void buildMenus()
	{
		// Captured before building, so the build methods and refresh agree on the edition this
		// menu was made for.
		licenseType = LicenseState.getInstance().getEdition();
		buildFileMenu();
		
		connectionMenuHelper = new ConnectionMenuHelper(appWindow, menuBar, tabContext, shortcutTable);
		connectionMenuHelper.populate();
		
		// A method reference rather than a value, so the helper reads the current target each time
		// it needs it.
		shellMenuHelper = new DatabaseMenuBuilder(appWindow, menuBar, appWindow::getCurrentTarget);
		shellMenuHelper.populateDatabaseMenu(isTabActive());
		
		buildCollectionMenu();
		
		// The Index menu is built here so it sits just before the document helper's menus on the
		// bar.
		buildIndexMenu();
		indexMenuHelper = new DocumentMenuBuilder(appWindow, menuBar, tabContext);
		indexMenuHelper.populateMenu();
		
		serverMenuHelper = new SelectionMenuBuilder(appWindow, menuBar, tabContext);
		serverMenuHelper.attachMenuListener(isTabActive());
		
		toolbarState = new ToolbarState(appWindow, menuBar, tabContext, shortcutTable);
		toolbarState.build();
		
		buildHelpMenu();
		
		removeEmptyMenus();
	}
	
	/**
	 * Builds File top to bottom: Connect, Add Database, open/new items, the Load and Save
	 * cascades, the server status items, then Exit or the Mac handlers.
	 */
	void buildFileMenu()
	{
		Menu fileMenu = MenuItemFactory.createMenu(this.menuBar, "&File");
		
		buildConnectItem(connectEnabled, fileMenu);
		MenuSeparators.addSeparator(fileMenu);
		// Kept local and handed to FileMenuListener together with sqlConnectionsItem.
		TextMenuItem addDatabaseItem = MenuItemFactory.addItem(fileMenu, "&Add Database...", appWindow::addDatabase, SWT.PUSH);
		MenuSeparators.addSeparator(fileMenu);
		
		intelliShellItem = buildIntelliShellItem(fileMenu);
		// The return value is not kept; the item may be null when its task feature is unlicensed.
		buildTaskItem(fileMenu, "New IntelliShell Scri&pt Task...", IconId.IntelliShell, TaskType.INTELLISHELL_SCRIPT);
		sqlItem = buildSqlItem(fileMenu);
		tasksItem = buildTasksItem(fileMenu);
		searchItem = buildSearchItem(fileMenu);
		TextMenuItem sqlConnectionsItem = buildSqlConnectionsItem(fileMenu);
		
		MenuSeparators.addSeparator(fileMenu);
		
		loadMenuItem = buildLoadMenu(fileMenu);
		saveMenuItem = buildSaveMenu(fileMenu);

		MenuSeparators.addSeparator(fileMenu);
		// The charts item exists only with its feature; otherwise the field is null, and both
		// connection-item methods skip it via SwtUtils.isNull.
		if(LicenseState.isAvailable(Feature.SERVER_STATUS_CHARTS)) {
			serverStatusChartsItem = new TextMenuItem(fileMenu, SWT.PUSH);
			serverStatusChartsItem.setText("Server Status &Charts");
		} else {
			serverStatusChartsItem = null;
		}

		// The server status items get no selection listener here; addSingleConnectionItems or
		// addMultipleConnectionItems re-create them with listeners.
		serverStatusItem = new TextMenuItem(fileMenu, SWT.PUSH);
		serverStatusItem.setText("Server Stat&us");

		serverBuildInfoItem = new TextMenuItem(fileMenu, SWT.PUSH);
		serverBuildInfoItem.setText("Server &Build Info");

		// Adds a separator and an Exit item, or on a Mac with connectEnabled installs the Cocoa
		// handlers instead.
		buildExitItem(connectEnabled, fileMenu);
		
		fileMenu.addMenuListener(new FileMenuListener(this, addDatabaseItem, fileMenu, sqlConnectionsItem));
	}
	
	/**
	 * Reads the first selected widget's data as a TreeItemData, so the selection must hold at
	 * least one item whose data has that type. The method counts that node's ServerConnection
	 * children. More than one connection while not in multi form switches to cascades. An
	 * undecided state, or multi form with at most one connection, switches to plain items.
	 * Anything else leaves the items alone. For example, 3 connections in plain form give
	 * cascades; a second call with 3 changes nothing, so the cascades keep the entries made when
	 * they were built.
	 */
	void updateConnectionItems(Menu serverMenu, SelectionInfo selectionInfo)
	{
		Object[] data = Arrays.stream(selectionInfo.getSelectedItems()).map(Widget::getData).toArray();
		TreeItemData nodeData = null;
		if (data.length > 0) nodeData = (TreeItemData) data[0];
		// Only ServerConnection children are counted; other child node types are filtered out.
		List connections = (List) nodeData.getNode().getChildren().stream().filter(c -> c instanceof ServerConnection).collect(Collectors.toList());
		int connections_count = connections.size();
		// Both null and false count as not multi here; null is told apart only in the else branch.
		boolean flag = Boolean.TRUE.equals(multipleConnections);

		if (!flag && connections_count > 1)
		{
			addMultipleConnectionItems(serverMenu, connections);
		}
		else
		{
			if ((multipleConnections == null) || (flag && connections_count <= 1)) addSingleConnectionItems(serverMenu);
		}
	}
	
	/**
	 * Re-creates each item as a plain push item at the same position and attaches the
	 * single-connection listener. The state is set first so later calls see the plain form.
	 */
	private void addSingleConnectionItems(Menu serverMenu)
	{
		multipleConnections = false;
		
		if (!SwtUtils.isNull(serverStatusChartsItem))
		{
			serverStatusChartsItem = recreateMenuItem(serverMenu, serverStatusChartsItem, SWT.PUSH);
			serverStatusChartsItem.addSelectionListener(new ServerStatusChartsListener(this));
		}

		serverStatusItem = recreateMenuItem(serverMenu, serverStatusItem, SWT.PUSH);
		serverStatusItem.addSelectionListener(new AppWindowActionListener(this));

		serverBuildInfoItem = recreateMenuItem(serverMenu, serverBuildInfoItem, SWT.PUSH);
		serverBuildInfoItem.addSelectionListener(new ServerBuildInfoListener(this));
	}
	
	/**
	 * Turns each item into a cascade with its own submenu and puts one entry per connection into
	 * every submenu. Each entry is labelled with the connection's display name, and its listener
	 * is given that Connection.
	 */
	private void addMultipleConnectionItems(Menu serverMenu, List connections)
	{
		multipleConnections = true;

		Menu serverStatusChartsSubMenu = null;
		Menu serverStatsSubMenu;
		Menu serverBuildInfoSubMenu;

		if (!SwtUtils.isNull(serverStatusChartsItem))
		{
			serverStatusChartsItem = recreateMenuItem(serverMenu, serverStatusChartsItem, SWT.CASCADE);
			serverStatusChartsSubMenu = new Menu(serverStatusChartsItem);
			serverStatusChartsItem.setMenu(serverStatusChartsSubMenu);
		}

		serverStatusItem = recreateMenuItem(serverMenu, serverStatusItem, SWT.CASCADE);
		serverStatsSubMenu = new Menu(serverStatusItem);
		serverStatusItem.setMenu(serverStatsSubMenu);

		serverBuildInfoItem = recreateMenuItem(serverMenu, serverBuildInfoItem, SWT.CASCADE);
		serverBuildInfoSubMenu = new Menu(serverBuildInfoItem);
		serverBuildInfoItem.setMenu(serverBuildInfoSubMenu);

		// The list was filtered to ServerConnection, so the cast to Connection relies on
		// ServerConnection being a Connection.
		for (Connection con: (List<Connection>) connections)
		{
			MenuItem item;

			if (serverStatusChartsSubMenu != null)
			{
				item = new MenuItem(serverStatusChartsSubMenu, SWT.PUSH);
				item.setText(con.getDisplayName());
				item.addSelectionListener(new ConnectionSelectionListenerB(this, con));
			}

			item = new MenuItem(serverStatsSubMenu, SWT.PUSH);
			item.setText(con.getDisplayName());
			item.addSelectionListener(new ServerStatusConnectionListener(this, con));

			item = new MenuItem(serverBuildInfoSubMenu, SWT.PUSH);
			item.setText(con.getDisplayName());
			item.addSelectionListener(new BuildInfoConnectionListener(this, con));
		}
	}
	
	/**
	 * An SWT item's style cannot change after creation, so the old item is disposed and a new one
	 * with the wanted style is made at the same index. Only the text is carried over; image,
	 * listeners, menu and enabled state are not. For example, an item at index 5 is replaced by a
	 * new item at index 5.
	 */
	private TextMenuItem recreateMenuItem(Menu serverMenu, TextMenuItem oldMenuItem, int style)
	{
		// The index must be read before dispose, because a disposed item is removed from the
		// menu's item list.
		int indexOf = Arrays.asList(serverMenu.getItems()).indexOf(oldMenuItem);
		String text = oldMenuItem.getText();
		oldMenuItem.dispose();
		// If the old item is not in serverMenu, indexOf returns -1 and the new item goes at the end.
		TextMenuItem newMenuItem = indexOf < 0 ? new TextMenuItem(serverMenu, style) : new TextMenuItem(serverMenu, style, indexOf);
		newMenuItem.setText(text);
		return newMenuItem;
	}


	/**
	 * Lays out the Collection menu in groups split by separators. The grouped items go only to
	 * CollectionMenuListener; the items kept in fields are reached through updateMenuState.
	 */
	void buildCollectionMenu()
	{
		Menu collectionMenu = MenuItemFactory.createMenu(this.menuBar, "Co&llection");

		
		openCollectionTabItem = buildOpenCollectionItem(collectionMenu);

		aggregationItem = buildAggregationItem(collectionMenu);
		mapReduceItem = buildMapReduceItem(collectionMenu);
		
		MenuSeparators.addSeparator(collectionMenu);

		ViewDialogItems viewDialogItems = buildViewDialogItems(collectionMenu);
		
		MenuSeparators.addSeparator(collectionMenu);
		
		visualQueryItem = buildVisualQueryItem(collectionMenu);
		aiHelperItem = buildAiHelperItem(collectionMenu);
		
		MenuSeparators.addSeparator(collectionMenu);
		
		buildExportImportItems(collectionMenu);

		MenuSeparators.addSeparator(collectionMenu);
	
		buildAddItems(collectionMenu);
		
		MenuSeparators.addSeparator(collectionMenu);
		
		CollectionStatsItems collectionStatsItems = buildCollectionStatsItems(collectionMenu);
		
		MenuSeparators.addSeparator(collectionMenu);

		CollectionEditItems collectionEditItems = buildCollectionEditItems(collectionMenu);
		
		collectionMenu.addMenuListener(
			new CollectionMenuListener(this, viewDialogItems, collectionStatsItems, collectionEditItems, collectionMenu));
	}
	
	/**
	 * Picks the copy label. If ns or masterRS is missing, the label is built from "Collection"
	 * with the negated ns.collection. Otherwise, if view is missing, it is built from "View" with
	 * the negated view.collection. In both cases the enabled state follows copyCollection. When
	 * none is missing, the label resets and the item is disabled whatever copyCollection is.
	 */
	protected void updateCopyCollectionItem(NodeState ns, NodeState masterRS, boolean copyCollection, NodeState view)
	{
		if (ns.missing || masterRS.missing)
		{
			SwtUtils.setText(copyCollectionItem, "Cop&y " + TextUtils.formatLabel("Collection", !ns.collection));
			SwtUtils.setEnabled(copyCollectionItem, copyCollection);
		}
		else if (view.missing)
		{
			SwtUtils.setText(copyCollectionItem, "Cop&y " + TextUtils.formatLabel("View", !view.collection));
			SwtUtils.setEnabled(copyCollectionItem, copyCollection);
		}
		else
		{
			SwtUtils.setText(copyCollectionItem, "Cop&y Collection");
			SwtUtils.setEnabled(copyCollectionItem, false);
		}

		ActionBinder.bind(copyCollectionItem, ActionId.MAIN_MENU_COLLECTION_COPY);
	}

	/**
	 * Changes only the label: the view label when the selection is a view, else the collection
	 * label. Enabling is left to setOpenCollectionTabEnabled.
	 */
	void updateOpenCollectionItem(NodeState selectionState, NodeState masterRS, NodeState searchRS, boolean openCollection)
	{
		if       (selectionState.view)
			SwtUtils.setText(openCollectionTabItem, "&Open View Tab");
		else if ((masterRS.view) || (searchRS.view))
			SwtUtils.setText(openCollectionTabItem, "&Open Collection Tab");
		else
			SwtUtils.setText(openCollectionTabItem, "&Open Collection Tab");
	}
	
	@NotNull
	private CollectionEditItems buildCollectionEditItems(Menu collectionMenu)
	{
		// Each edit item calls the matching AppWindow method on selection; these items are kept
		// only in the CollectionEditItems group.
		TextMenuItem renameCollectionItem = MenuItemFactory.addItem(collectionMenu, "Rena&me Collection...", appWindow::renameCollection, SWT.PUSH);
		TextMenuItem duplicateCollectionItem =
			MenuItemFactory.addItem(collectionMenu, "D&uplicate Collection", appWindow::duplicateCollection, SWT.PUSH);
		TextMenuItem clearCollectionItem = MenuItemFactory.addItem(collectionMenu, "C&lear Collection", appWindow::clearCollection, SWT.PUSH);
		TextMenuItem dropCollectionItem = MenuItemFactory.addItem(collectionMenu, "D&rop Collection", appWindow::dropCollection, SWT.PUSH);

		return new CollectionEditItems(renameCollectionItem, duplicateCollectionItem, clearCollectionItem, dropCollectionItem);
	}

	@NotNull
	private CollectionStatsItems buildCollectionStatsItems(Menu collectionMenu)
	{
		// The profiler item logs its use through UsageTracker, with this menu as the origin.
		TextMenuItem queryProfilerItem =
			MenuItemFactory.addProfilerItem(collectionMenu, UsageTracker.INSTANCE::logQueryProfilerFromShellMenuCollection);
		TextMenuItem collectionStatsItem =
			MenuItemFactory.addItem(collectionMenu, "S&how Collection Statistics", appWindow::showCollectionStats, SWT.PUSH);

		// buildTaskItem returns null when the task's feature is unlicensed, so group members may
		// be null.
		TextMenuItem dataMaskingItem = buildTaskItem(collectionMenu, "&Mask Collection/View", 
			IconId.DataMasking, TaskType.DATA_MASKING);
		
		TextMenuItem analyzeSchemaItem = buildAnalyzeSchemaItem(collectionMenu);
		
		TextMenuItem reschemaItem =
			buildTaskItem(collectionMenu, "Reschema...", 
				IconId.Reschema, TaskType.RESCHEMA);
		
		TextMenuItem compareCollectionItem = buildCompareItem(collectionMenu);
		return new CollectionStatsItems(queryProfilerItem, collectionStatsItem, dataMaskingItem, analyzeSchemaItem, reschemaItem,
			compareCollectionItem);
	}

	@NotNull
	private ViewDialogItems buildViewDialogItems(Menu collectionMenu)
	{
		TextMenuItem insertDocumentItem = buildInsertDocumentItem(collectionMenu);

		// tabContext is read when the item is clicked, so a later setTabContext is honoured; with
		// no DocumentView for that context the click does nothing.
		TextMenuItem showUpdateDialogItem =
			MenuItemFactory.addItem(collectionMenu, "Update Dialog...", () -> {
				DocumentView dv = appWindow.getDocumentView(tabContext);
				if (dv != null) dv.showUpdateDialog(false);
			}, SWT.PUSH);
		TextMenuItem showDeleteDialogItem =
			MenuItemFactory.addItem(collectionMenu, "Delete Dialog...", () -> {
				DocumentView dv = appWindow.getDocumentView(tabContext);
				if (dv != null) dv.showDeleteDialog(false);
			}, SWT.PUSH);

		return new ViewDialogItems(insertDocumentItem, showUpdateDialogItem, showDeleteDialogItem);
	}

	private void buildAddItems(Menu collectionMenu)
	{
		this.addIndexItem = MenuItemFactory.addItem(collectionMenu, "Add &Index...", appWindow::addIndex, SWT.PUSH);
		// The validator item logs the open, tagged with the menu origin, before asking the window
		// to open the editor.
		this.validatorItem = MenuItemFactory.addFeatureItem(collectionMenu, "Add / Edit &Validator...", Feature.ADD_EDIT_VALIDATORS, () -> {
			UsageTracker.INSTANCE.logValidatorOpen("shellMenu");
			appWindow.addValidator();
		});
		
		addViewItem = MenuItemFactory.addFeatureItem(collectionMenu, "Add Vie&w Here...", Feature.AGGREGATION_EDITOR, () -> {
			appWindow.getCollectionTab().addView();
		});
	}

	private void buildExportImportItems(Menu collectionMenu)
	{
		// Export and Add View go through the window's collection tab; import passes the current
		// tab context's context instead.
		exportItem = MenuItemFactory.addItem(collectionMenu, "&Export...", () -> {
			appWindow.getCollectionTab().exportCollection();
		}, SWT.PUSH);

		importItem = MenuItemFactory.addItem(collectionMenu, "&Import...", () -> {
			appWindow.importCollection(tabContext.getContext());
		}, SWT.PUSH);

		copyCollectionItem = MenuItemFactory.addFeatureItem(collectionMenu, "Cop&y Collection", Feature.COPY_CONNECTION_TREE_ITEMS,
			() -> appWindow.getCollectionTab().copyCollection());
	}
	
	/**
	 * The Index items are kept only as locals and passed to IndexMenuListener.
	 */
	void buildIndexMenu()
	{
		Menu indexMenu = MenuItemFactory.createMenu(menuBar, "&Index");

		TextMenuItem editIndexItem = MenuItemFactory.addItem(indexMenu, "&Edit Index...", appWindow::editIndex, SWT.PUSH);
		TextMenuItem indexDetailsItem =
			MenuItemFactory.addItem(indexMenu, "&View details", appWindow::viewIndexDetails, SWT.PUSH);
		TextMenuItem copyIndexMenuItem =
			MenuItemFactory.addFeatureItem(indexMenu, "Cop&y Index", Feature.COPY_CONNECTION_TREE_ITEMS, () -> appWindow.getCollectionTab().copyIndex());
		TextMenuItem dropIndexMenuItem =
			MenuItemFactory.addItem(indexMenu, "&Drop Index", () -> appWindow.dropIndex(), SWT.PUSH);
		TextMenuItem hideIndexMenuItem =
			MenuItemFactory.addItem(indexMenu, "&Hide Index", () -> appWindow.setIndexHidden(true), SWT.PUSH);
		TextMenuItem unhideIndexMenuItem =
			MenuItemFactory.addItem(indexMenu, "&UnHide Index", () -> appWindow.setIndexHidden(false), SWT.PUSH);

		indexMenu.addMenuListener(new IndexMenuListener(this, editIndexItem, indexDetailsItem, copyIndexMenuItem, dropIndexMenuItem,
			hideIndexMenuItem, unhideIndexMenuItem));
	}
	
	/**
	 * Builds Help in groups. Items that depend on the build variant, the license, the platform and
	 * a setting are each added only when their test passes.
	 */
	void buildHelpMenu()
	{
		Menu helpMenu = MenuItemFactory.createMenu(this.menuBar, "&Help");
		
		// The ROBO variant leaves out the license page, What's New, the tutorials and the guide
		// links.
		if (!BuildVariant.ROBO.isEnabled())
			MenuItemFactory.addItem(helpMenu, "My &License", () -> PreferencesDialogs.open(tabContext.getShell(), PreferencePage.PROFILE_AND_LICENSE), SWT.PUSH);
		
		if (LicenseState.getInstance().isUnlicensed())
		{
			MenuItemFactory.addItem(helpMenu, "Compare &Editions...", () -> new t3.common.license.ui.edition.EditionsInfoDialog(tabContext.getShell()).open(), SWT.PUSH);
		}

		// No About item is added on a Mac; buildExitItem installs an about handler through
		// CocoaUIEnhancer when connectEnabled is true.
		if (!PlatformUtil.isMac())
		{
			MenuSeparators.addSeparator(helpMenu);
			MenuItemFactory.addItem(helpMenu, "&About...", () -> appWindow.showAbout(tabContext.getShell()), SWT.PUSH);
		}
		
		MenuSeparators.addSeparator(helpMenu);
		
		// Kept in a field so that updateQuickstartEnabled can be called again when preferences
		// change.
		quickstartItem = MenuItemFactory.addItem(helpMenu, "Quickstart", () -> AppWindow.getInstance().showQuickstart(true), SWT.PUSH);
		// Applies the preference at once, so the new item starts in the right enabled state.
		updateQuickstartEnabled();
		
		if (!BuildVariant.ROBO.isEnabled())
			MenuItemFactory.addItem(helpMenu, "What's New", () -> WhatsNewDialog.show(tabContext.getContext()), SWT.PUSH);

		buildCheckUpdatesItem(helpMenu);

		// The support, feature request and feedback links appear only when the GlobalToolbar
		// setting equals "B".
		if (AiSettingsAccess.get().getValue(AiSetting.GlobalToolbar).equals("B"))
		{
			MenuSeparators.addSeparator(helpMenu);

			buildHelpLinkItem(helpMenu, "Contact Support", DocLinks.CONTACT_SUPPORT);
			buildHelpLinkItem(helpMenu, "Submit a Feature Request", DocLinks.FEATURE_REQUEST);
			buildHelpLinkItem(helpMenu, "Submit Feedback", DocLinks.FEEDBACK);
		}

		if (!BuildVariant.ROBO.isEnabled())
		{
			MenuSeparators.addSeparator(helpMenu);

			buildTutorialsMenu(helpMenu);
			buildHelpLinkItem(helpMenu, "Knowledge Base", DocLinks.KNOWLEDGE_BASE);

			MenuSeparators.addSeparator(helpMenu);

			buildHelpLinkItem(helpMenu, "How to Set Up Your Orbitdesk Licenses", DocLinks.SET_UP_LICENSES);
			buildHelpLinkItem(helpMenu, "Getting Started with " + LicenseState.getProductName(), DocLinks.GETTING_STARTED);
			buildHelpLinkItem(helpMenu, "How to Query MongoDB with SQL", DocLinks.QUERY_WITH_SQL);
			buildHelpLinkItem(helpMenu, "Migration From SQL", DocLinks.MIGRATION_FROM_SQL);
		}
	}
	
	/**
	 * For each cascade on the bar, removes one trailing separator and then disposes the cascade if
	 * its submenu is left empty. For example, [A, sep] becomes [A], and a submenu holding only
	 * [sep] becomes empty, so its bar item goes too. Only the last separator is checked, so [A,
	 * sep, sep] ends as [A, sep]. Bar items without the cascade style are skipped.
	 */
	public void removeEmptyMenus()
	{
		// getItems returns an array copy, so disposing bar items inside the loop does not disturb
		// the iteration.
		for (MenuItem menuItem : menuBar.getItems())
		{
			if ((menuItem.getStyle() & SWT.CASCADE) == 0) continue;
			
			Menu subMenu = menuItem.getMenu();
			if (subMenu.getItemCount() != 0)
			{
				MenuItem lastItem = subMenu.getItem(subMenu.getItemCount()-1);
				if ((lastItem.getStyle() & SWT.SEPARATOR) != 0)
				{
					lastItem.dispose();
				}
			}
			if (subMenu.getItemCount() == 0)
			{
				menuItem.dispose();
			}
		}
	}
	
	/**
	 * Does nothing when SwtUtils.isNull reports the item as missing, for example before the Help
	 * menu exists.
	 */
	public void updateQuickstartEnabled()
	{
		if (SwtUtils.isNull(quickstartItem)) return;

		quickstartItem.setEnabled(AiSettingsAccess.get().isQuickstartEnabled());

		if (!quickstartItem.getEnabled())
		{
			quickstartItem.setToolTipText("Disabled in Preferences");
		}
	}

	/**
	 * Stores the flags for the Load cascade, then maps them onto items. The order matters:
	 * setLoadSaveEnabled may disable both cascades, and the later load setters can only turn Load
	 * back on. For example, with only flagM true, Save stays disabled while Load is re-enabled by
	 * setLoadFileEnabled. Run covers flags G, C, D and B, and Export and Find map one flag each.
	 */
	public void updateMenuState(FlagOptions flags)
	{
		menuFlags = flags;
		setOpenCollectionTabEnabled(flags.flagA);
		setCollectionItemEnabled(flags.flagB);
		setIntelliShellEnabled(flags.flagC);
		setCollectionSearchEnabled(flags.flagE);

		setCopyCollectionEnabled(flags.flagF);
		
		setAiHelperEnabled(flags.flagQ);
		SwtUtils.setEnabled(visualQueryItem, flags.flagP);
		getToolbarState().setRunEnabled(flags.flagG || flags.flagC || flags.flagD || flags.flagB);
		getToolbarState().setExportEnabled(flags.flagH);

		setLoadSaveEnabled(flags.flagI || flags.flagJ || flags.flagK || flags.flagL);

		setSaveFileEnabled(flags.flagI);

		// flagK switches the save labels to the script wording.
		setSaveQueryEnabled(flags.flagJ || flags.flagK, flags.flagK);

		setLoadFileEnabled(flags.flagI || flags.flagM || flags.flagN);

		// Query loading is enabled by J, K, M or N, with the script wording for K or N.
		setLoadQueryEnabled(flags.flagJ || flags.flagK || flags.flagM || flags.flagN, flags.flagK || flags.flagN);

		setSaveTaskEnabled(flags.flagL);
		
		getToolbarState().setFindEnabled(flags.flagO);
	}

	public void setOpenCollectionTabEnabled(boolean enabled)
	{
		SwtUtils.setEnabled(openCollectionTabItem, enabled);
		
	}

	public void setCollectionItemEnabled(boolean enabled)
	{
		SwtUtils.setEnabled(aggregationItem, enabled);
		
	}

	public void setIntelliShellEnabled(boolean enabled)
	{
		SwtUtils.setEnabled(intelliShellItem, enabled);
		
	}

	public void setSqlEnabled(boolean enabled)
	{
		SwtUtils.setEnabled(sqlItem, enabled);
		
	}

	public void setTasksEnabled(boolean enabled)
	{
		SwtUtils.setEnabled(tasksItem, enabled);
		
	}

	public void setCollectionSearchEnabled(boolean enabled)
	{
		SwtUtils.setEnabled(searchItem, enabled);
		
	}

	public void setCopyCollectionEnabled(boolean enabled)
	{
		SwtUtils.setEnabled(copyCollectionItem, enabled);
		
	}
	
	public void setAiHelperEnabled(boolean enabled)
	{
		SwtUtils.setEnabled(aiHelperItem, enabled);
	}
	
	/**
	 * Sets both cascades the same way; Load can be re-enabled afterwards by setLoadFileEnabled or
	 * setLoadQueryEnabled.
	 */
	public void setLoadSaveEnabled(boolean enabled)
	{
		SwtUtils.setEnabled(loadMenuItem, enabled);
		SwtUtils.setEnabled(saveMenuItem, enabled);
	}

	public void setSaveFileEnabled(boolean val)
	{
		SwtUtils.setEnabled(saveFileItem, val);
		SwtUtils.setEnabled(saveFileAsItem, val);
	}

	/**
	 * Can turn the Load cascade on but never off, so a false value for one kind of load leaves the
	 * other kind's effect in place.
	 */
	public void setLoadFileEnabled(boolean val)
	{
		if (val) SwtUtils.setEnabled(loadMenuItem, true);
		SwtUtils.setEnabled(loadFileItem, val);
	}

	/**
	 * The text changes even when the items are disabled, so the wording is right when they next
	 * become enabled.
	 */
	public void setSaveQueryEnabled(boolean val, boolean script)
	{
		SwtUtils.setEnabled(saveQueryItem, val);
		SwtUtils.setEnabled(saveQueryAsItem, val);

		SwtUtils.setText(saveQueryItem, script ? "&Save script" : "&Save query");
		SwtUtils.setText(saveQueryAsItem, script ? "Save script &as" : "Save query &as");
	}

	public void setLoadQueryEnabled(boolean val, boolean script)
	{
		if (val) SwtUtils.setEnabled(loadMenuItem, true);
		SwtUtils.setEnabled(loadQueryItem, val);
		SwtUtils.setText(loadQueryItem, script ? "&Load script" : "&Load query");
	}

	/**
	 * One flag also drives Load task, so loading a task is offered only when a task can be saved.
	 */
	public void setSaveTaskEnabled(boolean val)
	{
		SwtUtils.setEnabled(saveTaskItem, val);
		SwtUtils.setEnabled(saveTaskAsItem, val);
		SwtUtils.setEnabled(loadTaskItem, val);
	}

	public ToolbarState getToolbarState()
	{
		return toolbarState;
	}

	/**
	 * Passes the new context on to every helper, so it must be called after a build has created
	 * them. The shell helper is given a fresh supplier of the current target, not the context.
	 */
	public void setTabContext(TabContext tabContext)
	{
		this.tabContext = tabContext;
		this.indexMenuHelper.setDocument(tabContext);
		this.connectionMenuHelper.setTabContext(tabContext);
		this.serverMenuHelper.setSelection(tabContext);
		this.shellMenuHelper.setConnection(appWindow::getCurrentTarget);
		this.toolbarState.setTabContext(tabContext);
	}
	
	/**
	 * Null-safe: no tab context counts as inactive.
	 */
	public boolean isTabActive()
	{
		return tabContext != null && tabContext.isActive();
	}

	public KeyBinding getShortcutTable()
	{
		return shortcutTable;
	}

	
	// BUILD

	protected TextMenuItem buildConnectItem(boolean connectEnabled, Menu fileMenu) {
		// The shortcut goes into the shared table, and the enabled state follows the constructor
		// flag.
		TextMenuItem connectItem = MenuItemFactory.createItem(fileMenu, "Co&nnect...");
		ActionBinder.bind(connectItem, ActionId.MAIN_MENU_FILE_CONNECT, shortcutTable);
		connectItem.addSelectionListener(new ConnectListener(this));
		connectItem.setEnabled(connectEnabled);
		return connectItem;
	}

	/**
	 * Builds the Load cascade with its three items. With saved queries and history licensed, a
	 * menu listener takes over and re-creates the items each time the cascade is shown.
	 */
	protected TextMenuItem buildLoadMenu(Menu fileMenu) {
		Menu loadMenu = new Menu(fileMenu);
		TextMenuItem loadMenuItem = new TextMenuItem(fileMenu, SWT.CASCADE);
		loadMenuItem.setImage(IconLoader.load(IconId.Open));
		loadMenuItem.setText("&Load");
		loadMenuItem.setMenu(loadMenu);

		loadQueryItem = buildLoadQueryItem(loadMenu);
		loadFileItem = buildLoadFileItem(loadMenu);
		loadTaskItem = buildLoadTaskItem(loadMenu);

		// With saved queries and history, the cascade is rebuilt on show: the load items, then the
		// recent queries.
		if (LicenseState.isAvailable(Feature.SAVED_QUERIES_AND_HISTORY)) {
			// A new owner is made per build, so its picked-query map belongs to this Load cascade.
			loadMenu.addMenuListener(new RecentQueriesMenuListener(loadMenuOwner(), loadMenu, appWindow.getShell()));
		}

		return loadMenuItem;
	}
	
	/**
	 * The owner of the Load cascade's recent-queries list: it re-adds the load items, and lists the
	 * newest recent queries of the QueryRegistry; a pick runs the query (AppWindow.runSavedQuery).
	 */
	RecentQueriesOwner loadMenuOwner() {
		// Keyed by identity, so each entry's own Bookmark object finds its SavedQuery whatever
		// Bookmark.equals does. The map is cleared on every listing, so bookmarks from an earlier
		// showing no longer resolve.
		Map<Bookmark, SavedQuery> picked = new IdentityHashMap<>();
		return new RecentQueriesOwner(() -> {
			picked.clear();
			return QueryManagerDialog.recentShown(QueryRegistry.INSTANCE).stream().map(q -> {
				// The namespace is database and collection joined by a dot, and the last argument
				// is passed as null.
				Bookmark bookmark = new Bookmark(q.getQueryText(), q.getDatabase() + "." + q.getCollection(), q.getType(), null);
				picked.put(bookmark, q);
				// "sql" gets the SQL icon, "aggregation" the Aggregation icon, and any other type
				// the generic query icon.
				Icon icon = switch (q.getType()) { case "sql" -> Icon.SQL; case "aggregation" -> Icon.Aggregation; default -> Icon.Query; };
				// Whitespace runs collapse to single spaces before truncation to 60. For example,
				// a database "shop", a collection "orders" and the text "find({\n  a: 1\n})" give
				// "shop.orders: find({ a: 1 })".
				return new RecentQuery(q.getDatabase() + "." + q.getCollection() + ": " + TextUtils.truncate(q.getQueryText().replaceAll("\\s+", " "), 60), icon, () -> bookmark);
			}).toList();
		}, bookmark -> appWindow.runSavedQuery(picked.get(bookmark))) {
			@Override
			void buildMenu(Menu menu) {
				// The fields are reassigned to the new widgets so that later setter calls act on
				// what is visible.
				loadQueryItem = buildLoadQueryItem(menu);
				loadFileItem = buildLoadFileItem(menu);
				loadTaskItem = buildLoadTaskItem(menu);
				// made again on each showing: they take the state that the active part last gave
				if (menuFlags != null) {
					setLoadFileEnabled(menuFlags.flagI || menuFlags.flagM || menuFlags.flagN);
					setLoadQueryEnabled(menuFlags.flagJ || menuFlags.flagK || menuFlags.flagM || menuFlags.flagN, menuFlags.flagK || menuFlags.flagN);
					setSaveTaskEnabled(menuFlags.flagL);
				}
			}
		};
	}

	/**
	 * The Save cascade has three groups (query, file, task) split by separators; the query and
	 * task items may be null when unlicensed.
	 */
	protected TextMenuItem buildSaveMenu(Menu fileMenu) {
		Menu saveMenu = new Menu(fileMenu);
		TextMenuItem saveMenuItem = new TextMenuItem(fileMenu, SWT.CASCADE);
		saveMenuItem.setImage(IconLoader.load(IconId.Save));
		saveMenuItem.setText("&Save");
		saveMenuItem.setMenu(saveMenu);

		saveQueryItem = buildSaveQueryItem(saveMenu);
		saveQueryAsItem = buildSaveQueryAsItem(saveMenu);

		MenuSeparators.addSeparator(saveMenu);

		saveFileItem = buildSaveFileItem(saveMenu);
		saveFileAsItem = buildSaveFileAsItem(saveMenu);

		MenuSeparators.addSeparator(saveMenu);

		saveTaskItem = buildSaveTaskItem(saveMenu);
		saveTaskAsItem = buildSaveTaskAsItem(saveMenu);

		return saveMenuItem;
	}

	protected TextMenuItem buildLoadFileItem(Menu fileMenu) {
		TextMenuItem loadFileItem = MenuItemFactory.createItem(fileMenu, "&Load file");
		loadFileItem.setImage(IconLoader.load(IconId.OpenFile));
		loadFileItem.addSelectionListener(new LoadFileListener(this));
		ActionBinder.bind(loadFileItem, ActionId.MAIN_MENU_FILE_OPEN_FILE, shortcutTable);
		return loadFileItem;
	}

	/**
	 * Null without saved queries and history. On selection the active part is unwrapped from a
	 * ScriptDialogHolder to its dialog, and loadQuery runs only if the result is a QueryDialog;
	 * any other part is ignored.
	 */
	protected TextMenuItem buildLoadQueryItem(Menu fileMenu) {
		if (!LicenseState.isAvailable(Feature.SAVED_QUERIES_AND_HISTORY))
			return null;

		TextMenuItem loadQueryItem = MenuItemFactory.createItem(fileMenu, "&Load query");
		loadQueryItem.setImage(IconLoader.load(IconId.Open));
		loadQueryItem.addListener(SWT.Selection, event -> {
			ViewPartBase vpb = tabContext.getActiveTab().getActivePart();
			if (vpb instanceof ScriptDialogHolder) vpb = ((ScriptDialogHolder) vpb).getDialog();
			if (vpb instanceof QueryDialog) ((QueryDialog) vpb).loadQuery();
		});
		ActionBinder.bind(loadQueryItem, ActionId.MAIN_MENU_QUERY_LOAD_QUERY, shortcutTable);
		return loadQueryItem;
	}

	/**
	 * Null without the tasks feature; the click acts only when the active part is a TaskDocument.
	 */
	protected TextMenuItem buildLoadTaskItem(Menu fileMenu) {
		if (!LicenseState.isAvailable(Feature.TASKS))
			return null;

		TextMenuItem loadTaskItem = MenuItemFactory.createItem(fileMenu, "&Load task");
		loadTaskItem.setImage(IconLoader.load(IconId.OpenTask));
		loadTaskItem.addListener(SWT.Selection, event -> {
			ViewPartBase vpb = tabContext.getActiveTab().getActivePart();
			if (vpb instanceof TaskDocument) ((TaskDocument) vpb).loadTask();
		});
		ActionBinder.bind(loadTaskItem, ActionId.MAIN_MENU_TASK_LOAD_TASK, shortcutTable);
		return loadTaskItem;
	}

	protected TextMenuItem buildSaveFileItem(Menu fileMenu) {
		TextMenuItem saveItem1 = MenuItemFactory.createItem(fileMenu, "&Save file");
		saveItem1.setImage(IconLoader.load(IconId.SaveAsFile));
		saveItem1.addSelectionListener(new SaveFileListener(this));
		ActionBinder.bind(saveItem1, ActionId.MAIN_MENU_FILE_SAVE_FILE, shortcutTable);
		return saveItem1;
	}
	
	protected TextMenuItem buildSaveFileAsItem(Menu fileMenu) {
		TextMenuItem saveFileAsItem = MenuItemFactory.createItem(fileMenu, "Save file &as");
		saveFileAsItem.setImage(IconLoader.load(IconId.SaveAsFile));
		saveFileAsItem.addSelectionListener(new SaveFileAsListener(this));
		ActionBinder.bind(saveFileAsItem, ActionId.MAIN_MENU_FILE_SAVE_FILE_AS, shortcutTable);
		return saveFileAsItem;
	}

	/**
	 * Acts only when the active part itself is a SaveableQueryDialog; otherwise the click does
	 * nothing.
	 */
	protected TextMenuItem buildSaveQueryItem(Menu fileMenu) {
		if (!LicenseState.isAvailable(Feature.SAVED_QUERIES_AND_HISTORY))
			return null;

		TextMenuItem saveQueryItem = MenuItemFactory.createItem(fileMenu, "&Save query");
		saveQueryItem.setImage(IconLoader.load(IconId.Save));
		saveQueryItem.addListener(SWT.Selection, event -> {
			ViewPartBase vpb = tabContext.getActiveTab().getActivePart();
			if (vpb instanceof SaveableQueryDialog) ((SaveableQueryDialog) vpb).saveQuery();
		});
		ActionBinder.bind(saveQueryItem, ActionId.MAIN_MENU_QUERY_SAVE_QUERY, shortcutTable);
		return saveQueryItem;
	}

	protected TextMenuItem buildSaveQueryAsItem(Menu fileMenu) {
		if (!LicenseState.isAvailable(Feature.SAVED_QUERIES_AND_HISTORY))
			return null;

		TextMenuItem saveQueryAsItem = MenuItemFactory.createItem(fileMenu, "Save query &as");
		saveQueryAsItem.setImage(IconLoader.load(IconId.Save));
		saveQueryAsItem.addListener(SWT.Selection, event -> {
			ViewPartBase vpb = tabContext.getActiveTab().getActivePart();
			if (vpb instanceof SaveableQueryDialog) ((SaveableQueryDialog) vpb).saveQueryAs();
		});
		ActionBinder.bind(saveQueryAsItem, ActionId.MAIN_MENU_QUERY_SAVE_QUERY_AS, shortcutTable);
		return saveQueryAsItem;
	}

	protected TextMenuItem buildSaveTaskItem(Menu fileMenu) {
		if (!LicenseState.isAvailable(Feature.TASKS))
			return null;

		TextMenuItem saveTaskItem = MenuItemFactory.createItem(fileMenu, "&Save task");
		saveTaskItem.setImage(IconLoader.load(IconId.SaveAsTask));
		saveTaskItem.addListener(SWT.Selection, event -> {
			ViewPartBase vpb = tabContext.getActiveTab().getActivePart();
			if (vpb instanceof TaskDocument) ((TaskDocument) vpb).saveTask();
		});
		ActionBinder.bind(saveTaskItem, ActionId.MAIN_MENU_TASK_SAVE_TASK, shortcutTable);
		return saveTaskItem;
	}
	
	/**
	 * Same gating and dispatch as Save task, calling saveTaskAs instead.
	 */
	protected TextMenuItem buildSaveTaskAsItem(Menu fileMenu) {
		if (!LicenseState.isAvailable(Feature.TASKS))
			return null;

		TextMenuItem saveTaskAsItem = MenuItemFactory.createItem(fileMenu, "Save task &as");
		saveTaskAsItem.setImage(IconLoader.load(IconId.SaveAsTask));
		saveTaskAsItem.addListener(SWT.Selection, event -> {
			ViewPartBase vpb = tabContext.getActiveTab().getActivePart();
			if (vpb instanceof TaskDocument) ((TaskDocument) vpb).saveTaskAs();
		});
		ActionBinder.bind(saveTaskAsItem, ActionId.MAIN_MENU_TASK_SAVE_TASK_AS, shortcutTable);
		return saveTaskAsItem;
	}

	/**
	 * Null without value search; the listener gets this builder rather than the item.
	 */
	private TextMenuItem buildSearchItem(Menu fileMenu) {
		if (!LicenseState.isAvailable(Feature.VALUE_SEARCH))
			return null;

		TextMenuItem searchItem = new TextMenuItem(fileMenu, SWT.PUSH);
		searchItem.setText("Search in...");
		ActionBinder.bind(searchItem, ActionId.MAIN_MENU_FILE_OPEN_VALUESEARCH, shortcutTable);
		searchItem.setImage(IconLoader.load(IconId.Search));
		searchItem.addSelectionListener(new ValueSearchListener(this));
		return searchItem;
	}

	/**
	 * Reaches the connection manager through AppWindow.getInstance rather than the appWindow
	 * field.
	 */
	private TextMenuItem buildSqlConnectionsItem(Menu fileMenu) {
		if (!LicenseState.isAvailable(Feature.SQL_IMPORT))
			return null;

		TextMenuItem sqlConnectionsItem = new TextMenuItem(fileMenu, SWT.PUSH);
		sqlConnectionsItem.setText("Manage S&QL Connections");
		sqlConnectionsItem.addSelectionListener(SelectionListener
			.widgetSelectedAdapter(e -> AppWindow.getInstance().getConnectionManager().openSqlConnections()));
		return sqlConnectionsItem;
	}

	/**
	 * On a Mac with connectEnabled, installs the Cocoa handlers once (menuCreated guards
	 * rebuilds). The quit callback clears doit unless confirmExit agrees. When the confirm-on-exit
	 * preference is off, it also requires that all tabs can close, and it exits only if doit
	 * survives. For example, confirmExit true with the preference off and a tab that refuses to
	 * close leaves doit false, so the app keeps running.
	 */
	protected void buildExitItem(boolean connectEnabled, Menu fileMenu) {
		if (PlatformUtil.isMac() && connectEnabled) {
			if (menuCreated) return;

			CocoaUIEnhancer cocoaUIEnhancer = new CocoaUIEnhancer(getProductName());

			AboutHandler aboutHandler = new AboutHandler(this); 

			PreferencesHandler preferencesHandler = new PreferencesHandler(this);

			cocoaUIEnhancer.install(appWindow.getShell().getDisplay(), event -> {
				if (event.doit) event.doit = appWindow.confirmExit();
				if (event.doit && !AiSettingsAccess.get().isConfirmOnExit()) event.doit = TabContext.canCloseAll();
				if (event.doit) appWindow.exitApp();
			}, aboutHandler, preferencesHandler);
		} else {
			// The separator and Exit item exist only in the non-Mac path or when connectEnabled is
			// false.
			MenuSeparators.addSeparator(fileMenu);

			TextMenuItem exitMenuItem = MenuItemFactory.createItem(fileMenu, "E&xit");
			ActionBinder.bind(exitMenuItem, ActionId.MAIN_MENU_FILE_EXIT, shortcutTable);
			exitMenuItem.addSelectionListener(new ExitListener(this));
		}
	}

	/**
	 * The Cocoa about item name is the product name, with a fixed suffix added unless the ROBO
	 * variant is enabled.
	 */
	@NotNull
	private static String getProductName() {
		String cocoaAboutMenuItemName = LicenseState.getProductName();
		if (!BuildVariant.ROBO.isEnabled()) cocoaAboutMenuItemName += " for MongoDB";
		return cocoaAboutMenuItemName;
	}

	/**
	 * Null without the IntelliShell feature; buildIconItem has already set the icon and bound the
	 * shortcut.
	 */
	protected TextMenuItem buildIntelliShellItem(Menu shellMenu) {
		if (!LicenseState.isAvailable(Feature.INTELLISHELL))
			return null;

		TextMenuItem intelliShellItem =
			buildIconItem(shellMenu, "Open Inte&lliShell", 
				IconId.IntelliShell, ActionId.MAIN_MENU_FILE_OPEN_INTELLISHELL);
		intelliShellItem.addSelectionListener(new IntelliShellListener(this));

		return intelliShellItem;
	}

	protected TextMenuItem buildTasksItem(Menu shellMenu) {
		if (!LicenseState.isAvailable(Feature.TASKS))
			return null;

		TextMenuItem tasksItem =
			buildIconItem(shellMenu, "Open &Tasks", 
				IconId.Tasks, ActionId.MAIN_MENU_FILE_OPEN_TASKS);
		tasksItem.addSelectionListener(new TasksListener(this));

		return tasksItem;
	}

	protected TextMenuItem buildSqlItem(Menu shellMenu) {
		if (!LicenseState.isAvailable(Feature.SQL_QUERY))
			return null;

		TextMenuItem sqlItem = buildIconItem(shellMenu, "Open S&QL", 
			IconId.SQLQuery, ActionId.MAIN_MENU_FILE_OPEN_SQL);
		sqlItem.addSelectionListener(new SqlListener(this));

		return sqlItem;
	}

	/**
	 * addFeatureItem's result is null-checked before the icon is set, so this may return null.
	 */
	protected TextMenuItem buildCompareItem(Menu shellMenu) {
		TextMenuItem compareItem = MenuItemFactory.addFeatureItem(shellMenu, "&Compare To...", Feature.COMPARE_AND_SYNC, () -> {
			appWindow.compareCollections();
		});
		
		if (compareItem != null) {
			compareItem.setImage(IconLoader.load(IconId.DCS));
		}

		return compareItem;
	}

	protected TextMenuItem buildAnalyzeSchemaItem(Menu shellMenu) {
		TextMenuItem analyzeSchema = MenuItemFactory.addFeatureItem(shellMenu, "&Analyze Schema...", Feature.SCHEMA_EXPLORER, () -> {
			appWindow.analyzeSchema();
		});
		
		if (analyzeSchema != null) {
			analyzeSchema.setImage(IconLoader.load(IconId.SchemaExplorer));
		}

		return analyzeSchema;
	}
	
	/**
	 * A task type with no app feature is always built; otherwise the license decides. The listener
	 * gets the task type to open.
	 */
	protected TextMenuItem buildTaskItem(Menu shellMenu, String str, IconId iconRef, TaskType task) {
		if ((task.getAppFeature() != null) && (!LicenseState.isAvailable(task.getAppFeature())))
			return null;

		TextMenuItem item = MenuItemFactory.createItem(shellMenu, str);
		item.setImage(IconLoader.load(iconRef));
		item.addSelectionListener(new FeatureListener(this, task));

		return item;
	}

	/**
	 * Starts disabled; updateMenuState enables it through flagP.
	 */
	protected TextMenuItem buildVisualQueryItem(Menu shellMenu) {
		if (!LicenseState.isAvailable(Feature.VISUAL_QUERY_BUILDER))
			return null;

		TextMenuItem visualQueryItem = MenuItemFactory.createItem(shellMenu, "&Show Visual Query Builder");
		ActionBinder.bind(visualQueryItem, ActionId.MAIN_MENU_COLLECTION_TOGGLE_VQB, shortcutTable);
		visualQueryItem.setEnabled(false);
		visualQueryItem.addSelectionListener(new InvokeSelectedItemListener(this));

		return visualQueryItem;
	}
	
	/**
	 * Gated twice: by license, then by policy. Either one returns null. The item starts disabled
	 * until flagQ enables it.
	 */
	protected TextMenuItem buildAiHelperItem(Menu shellMenu) {
		if (!LicenseState.isAvailable(Feature.AI_HELPER))
			return null;

		if (PolicyUtil.isAiHelperBlocked())
			return null;

		TextMenuItem aiHelperItem = MenuItemFactory.createItem(shellMenu, "&Show AI Helper");
		ActionBinder.bind(aiHelperItem, ActionId.MAIN_MENU_COLLECTION_TOGGLE_AI_HELPER, shortcutTable);
		aiHelperItem.setEnabled(false);
		aiHelperItem.addSelectionListener(new AiHelperListener(this));

		return aiHelperItem;
	}
	
	/**
	 * Starts disabled; the click does nothing when the current context has no DocumentView.
	 */
	protected TextMenuItem buildInsertDocumentItem(Menu shellMenu) {
		TextMenuItem insertDocumentItem =
			MenuItemFactory.addItem(shellMenu, "Insert &Document...", () -> {
				DocumentView dv = appWindow.getDocumentView(tabContext);
				if (dv != null) dv.insertDocument();
			}, SWT.PUSH);
		insertDocumentItem.setEnabled(false);

		return insertDocumentItem;
	}

	protected TextMenuItem buildMapReduceItem(Menu shellMenu) {
		if (!LicenseState.isAvailable(Feature.MAP_REDUCE))
			return null;

		TextMenuItem mapReduceItem =
			buildIconItem(shellMenu, "Open &Map-Reduce", 
				IconId.MapReduceColor, ActionId.MAIN_MENU_COLLECTION_OPEN_MAP_REDUCE);
		mapReduceItem.addSelectionListener(new MapReduceListener(this));

		return mapReduceItem;
	}

	protected TextMenuItem buildAggregationItem(Menu shellMenu) {
		if (!LicenseState.isAvailable(Feature.AGGREGATION_EDITOR))
			return null;

		TextMenuItem aggregationItem = buildIconItem(shellMenu, "Open &Aggregation Editor", 
			IconId.Aggregation, ActionId.MAIN_MENU_COLLECTION_OPEN_AGGREGATION_EDITOR);
		aggregationItem.addSelectionListener(new AggregationListener(this));
		return aggregationItem;
	}
	
	/**
	 * Null without the collection tab feature; the shortcut comes from the shared table.
	 */
	protected TextMenuItem buildOpenCollectionItem(Menu shellMenu) {
		if (!LicenseState.isAvailable(Feature.COLLECTION_TAB))
			return null;

		TextMenuItem openCollectionItem = MenuItemFactory.createItem(shellMenu, "&Open Collection Tab");
		ActionBinder.bind(openCollectionItem, ActionId.MAIN_MENU_COLLECTION_OPEN_COLLECTION_TAB, shortcutTable);
		ActionBinder.bind(openCollectionItem, ActionId.MAIN_MENU_COLLECTION_OPEN_COLLECTION_TAB, shortcutTable);
		openCollectionItem.addSelectionListener(new OpenCollectionTabListener(this));
		openCollectionItem.setImage(IconLoader.load(IconId.Collection));

		return openCollectionItem;
	}

	protected MenuItem buildHelpLinkItem(Menu helpMenu, String title, DocLinks link) {
		TextMenuItem menuItem = MenuItemFactory.createItem(helpMenu, title);
		menuItem.addSelectionListener(new HelpLinkListener(this, link));
		return menuItem;
	}

	/**
	 * The edition check wins: an item outside the edition gets that suffix and is disabled.
	 * Otherwise an admin policy disables it. isDisabledByAdmin is compared with Boolean.TRUE, so a
	 * null result leaves the item enabled.
	 */
	protected TextMenuItem buildCheckUpdatesItem(Menu helpMenu) {
		TextMenuItem checkUpdatesMenuItem = MenuItemFactory.createItem(helpMenu, "Check for Updates...");
		checkUpdatesMenuItem.addSelectionListener(new CheckUpdatesListener(this, checkUpdatesMenuItem));

		if (LicenseState.getEditionInfo().isNotInEdition()) {
			checkUpdatesMenuItem.setEnabled(false);
			checkUpdatesMenuItem.setText(checkUpdatesMenuItem.getText() + " (not available in this edition)");
		} else if (Boolean.TRUE.equals(PolicyUtil.isDisabledByAdmin())) {
			checkUpdatesMenuItem.setText(checkUpdatesMenuItem.getText() + " (Disabled by Administrator)");
			checkUpdatesMenuItem.setEnabled(false);
		}

		return checkUpdatesMenuItem;
	}

	/**
	 * Adds a cascade with five tutorial entries. Each one opens its tutorial tab in the context
	 * that tabContext holds at click time.
	 */
	private void buildTutorialsMenu(Menu helpMenu) {
		Menu tutorialsMenu = new Menu(helpMenu);
		TextMenuItem tutorialsMenuItem = new TextMenuItem(helpMenu, SWT.CASCADE);
		tutorialsMenuItem.setText("In-app tutorials");
		tutorialsMenuItem.setMenu(tutorialsMenu);

		TextMenuItem aggregationTutorialItem = new TextMenuItem(tutorialsMenu, SWT.NONE);
		TextMenuItem dataMaskingTutorialItem = new TextMenuItem(tutorialsMenu, SWT.NONE);
		TextMenuItem migrationToSqlItem = new TextMenuItem(tutorialsMenu, SWT.NONE);
		TextMenuItem migrationFromSqlItem = new TextMenuItem(tutorialsMenu, SWT.NONE);
		TextMenuItem reschemaTutorialItem = new TextMenuItem(tutorialsMenu, SWT.NONE);

		aggregationTutorialItem.setText("Aggregation");
		dataMaskingTutorialItem.setText("Data Masking");
		migrationToSqlItem.setText("Migration to SQL");
		migrationFromSqlItem.setText("Migration from SQL");
		reschemaTutorialItem.setText("Reschema");

		aggregationTutorialItem.addListener(SWT.Selection, event -> {
			InAppTutorial.AGGREGATION.createInAppTutorialTab(tabContext.getContext());
		});

		dataMaskingTutorialItem.addListener(SWT.Selection, event -> {
			InAppTutorial.DATA_MASKING.createInAppTutorialTab(tabContext.getContext());
		});

		migrationToSqlItem.addListener(SWT.Selection, event -> {
			InAppTutorial.MIGRATION_TO_SQL.createInAppTutorialTab(tabContext.getContext());
		});

		migrationFromSqlItem.addListener(SWT.Selection, event -> {
			InAppTutorial.MIGRATION_FROM_SQL.createInAppTutorialTab(tabContext.getContext());
		});

		reschemaTutorialItem.addListener(SWT.Selection, event -> {
			InAppTutorial.RESCHEMA.createInAppTutorialTab(tabContext.getContext());
		});
	}

	/**
	 * Never returns null: it creates the item, sets the icon and binds the action to the shared
	 * shortcut table.
	 */
	@NotNull
	private TextMenuItem buildIconItem(Menu menu, String name, IconId iconResource, ActionId id) {
		TextMenuItem item = MenuItemFactory.createItem(menu, name);
		item.setImage(IconLoader.load(iconResource));
		ActionBinder.bind(item, id, shortcutTable);
		return item;
	}
}
