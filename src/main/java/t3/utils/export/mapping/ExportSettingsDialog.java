/*
 * Builds the panel where the user picks which fields an export includes. A StackLayout swaps
 * between a loading panel (spinner, message, stop button) and a fields panel (toolbar, sort combo,
 * filter box, checkbox tree with popup menu, buttons row). loadFields runs a scan of a
 * ScannableExportSource through a shared async TaskRunner. Its callbacks, posted back with
 * SwtUtils.asyncExec, install the scanned document through the abstract setDocument, restore
 * earlier ticks or tick everything, and report through DialogManager. Each entry's CheckState is
 * the model. applyCheckState paints it onto the viewer, and setCheckState pushes a change down to
 * descendants and recomputes ancestors. Subclasses supply the viewer, document loading, tree
 * refresh, sorting and custom field handling.
 */
package t3.utils.export.mapping;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;

import t3.eldanex.gui.tree.CheckState;
import t3.eldanex.gui.fields.ScanSettings;
import t3.utils.export.source.ErrorReporter;
import app.utils.PlatformUtil;
import t3.utils.actions.ActionBinder;
import t3.utils.actions.ActionId;
import t3.utils.keys.KeyBinding;
import t3.utils.connman.ConnectionConfig;
import app.utils.docsview.tableview.SortDirection;
import app.utils.document.Document2;
import app.utils.document.DocumentNode;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ScannableExportSource;
import t3.utils.export.source.TaskRunner;
import app.utils.gui.AnimatedImage;
import app.utils.gui.AnimationFactory;
import app.utils.gui.AnimationType;
import app.utils.gui.FilterTextBox;
import t3.utils.gui.TextMenuItem;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.messages.DialogManager;
import t3.utils.gui.dialogs.messages.DialogModel;
import t3.utils.gui.dialogs.messages.MessageType;
import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import t3.utils.widgets.WidgetFactory;

/**
 * UI for choosing the fields to be exported
 */
public abstract class ExportSettingsDialog implements FieldTreeControl {

    /**
     * Set on the loading label when the panel is built and again at the start of every scan in
     * loadFields.
     */
    private static final String SCANNING_MESSAGE = "Nimbus Query is scanning the collection...";
    protected static final String LOADING_FIELDS_MESSAGE = "Nimbus Query is loading previously selected fields...";
    private static final String STOPPING_MESSAGE = "Nimbus Query is stopping the scan...";

    /**
     * Only the StackLayout's topControl is visible; loadFields and its two callbacks swap it
     * between loadingPanel and fieldsPanel and then lay out stackHost.
     */
    private Composite stackHost;
    private StackLayout stackLayout;
    private Composite loadingPanel;
    private Composite fieldsPanel;
    /**
     * Warning strip that stays hidden and excluded from the grid until
     * setSourceChangedVisible(true); loadFields hides it again at each scan.
     */
    private Composite sourceChangedNote;

    protected CheckboxTreeViewer fieldTree;
    protected ToolItem addFieldItem;
    protected ToolItem removeFieldItem;
    protected ToolItem moveUpItem;
    protected ToolItem moveDownItem;
    protected ToolItem selectAllItem;
    protected ToolItem deselectAllItem;
    /**
     * True while the filter text is non-empty; recomputed on every filterFields run.
     */
    protected boolean filterActive = false;
    private AnimatedImage loadingSpinner;
    Button stopScanButton;
    Label loadingLabel;
    Combo sortCombo;
    private FilterTextBox filterBox;


    /**
     * One runner shared by every scan, asynchronous and cancellable; loadFields hands it the scan
     * plus the success and error callbacks.
     */
    final TaskRunner scanTask = new TaskRunner().async(true).cancellable(true);
    private ExportSource exportSource;
    /**
     * resetTree rebuilds the tree from this document only when it is non-null, so a null value
     * makes Reset do nothing.
     */
    Document2 document = null;
    protected ParentInfo scanMethod;
    protected Consumer scanMethodListener;
    private Supplier connectionSupplier;
    private Supplier exportUnitSupplier;
    protected Consumer fieldsChangedListener;
    private Runnable changeScanMethodAction;
    /**
     * Top of the entry model; applySelection, runTreeAction and filterFields return or skip work
     * while it is null.
     */
    protected AbstractFieldTreeEntry rootField;
    protected TreeItem selectedTreeItem;
    protected List selectedFields = new ArrayList<>();
    /**
     * While true, updateMenu leaves out the "tick only" item even when fields are selected.
     */
    protected boolean dirty = false;
    /**
     * Kept so updateMenu can strip and re-add its tagged items each time.
     */
    private Menu treeMenu;




    /**
     * Any listener may be null: notifyChanged and the scan callback check fieldsChangedListener
     * and scanMethodListener, and a null changeScanMethodAction drops the "Change scan method"
     * button from scan dialogs.
     */
    public ExportSettingsDialog(Composite parent, ExportSource exportSource, Supplier connectionSupplier,
                                Consumer scanMethodListener, Consumer fieldsChangedListener,
                                Supplier exportUnitSupplier, Runnable changeScanMethodAction) {
        this.exportSource = exportSource;
        this.connectionSupplier = connectionSupplier;
        this.scanMethodListener = scanMethodListener;
        this.fieldsChangedListener = fieldsChangedListener;
        this.exportUnitSupplier = exportUnitSupplier;
        this.changeScanMethodAction = changeScanMethodAction;
        buildView(parent);
    }

    /**
     * Both panels are children of stackHost; the fields panel starts on top, so the tree shows
     * until a scan switches to the loading panel.
     */
    private void buildView(Composite parent) {
        stackHost = new Composite(parent, SWT.NONE);
        stackLayout = new StackLayout();
        stackHost.setLayout(stackLayout);
        stackHost.setLayoutData(GridDataBuilder.create().grab(true, true).align(SWT.FILL, SWT.FILL).build());
        buildLoadingPanel(stackHost);
        buildFieldsPanel(stackHost);

        stackLayout.topControl = fieldsPanel;
        // StackLayout only applies a new topControl on layout, so this call is what makes the
        // fields panel appear.
        stackHost.layout();

    }

    /**
     * Grid rows in creation order: title, toolbar row, tree panel (filter box, tree, button row),
     * then the hidden source-changed note.
     */
    private void buildFieldsPanel(Composite host) {
        fieldsPanel = new Composite(host, SWT.NONE);
        fieldsPanel.setLayout(GridLayoutBuilder.create()
                .setSpacing(-1, 2)
                .setMargins(0, 0)
                .build());
        fieldsPanel.setLayoutData(GridDataBuilder.create()
                .align(SWT.FILL, SWT.FILL)
                .grab(true, true)
                .build());

        Label titleLabel = new Label(fieldsPanel, SWT.NONE);
        titleLabel.setText("Select fields");
        titleLabel.setLayoutData(GridDataBuilder.create()
                .grab(true, false)
                .align(SWT.LEFT, SWT.CENTER)
                .build());
        titleLabel.setFont( JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

        createToolBar(fieldsPanel);
        Composite treePanel = new Composite(fieldsPanel, SWT.NONE);
        treePanel.setLayout(GridLayoutBuilder.create()
                .setMargins(0, 0)
                .build());
        treePanel.setLayoutData(GridDataBuilder.create()
                .align(SWT.FILL, SWT.FILL)
                .grab(true, true)
                .build());

        filterBox = new FilterTextBox(treePanel, "Click here to filter fields", SWT.SEARCH | SWT.ICON_SEARCH);
        filterBox.setToolTipText("Filter fields by name.");
        filterBox.setLayoutData(GridDataBuilder.withDefaults()
                .grab(true, false)
                .build());
        // Every filter change reruns filterFields over the whole model.
        filterBox.addFilterListener(this::filterFields);

        fieldTree = createTreeViewer(treePanel);
        fieldTree.getTree().setMenu(createTreeMenu(treePanel));
        createFieldButtons(treePanel);

        bindKeys(fieldTree);
        fieldTree.getTree().addKeyListener(new EscapeKeyListener(this));
        // On these platforms a click on blank tree space clears the selection and refreshes the
        // toolbar, so move and remove actions turn off. The refreshButtons call below sets the
        // toolbar once for the empty starting selection.
        if(PlatformUtil.isLinux() || PlatformUtil.isWindows()) {
            // Clicking on empty space clears the selection
            fieldTree.getTree().addListener(SWT.MouseDown, e-> {
                if(fieldTree.getTree().getItem(new Point(e.x, e.y)) == null) {
                    fieldTree.getTree().deselectAll();
                    refreshButtons();
                }
            });
            refreshButtons();
        }

        filterBox.addKeyListener(new ItemVisitor(this));

        sourceChangedNote = new Composite(fieldsPanel, SWT.BORDER);
        sourceChangedNote.setLayout(GridLayoutBuilder.create().setNumColumns(2).build());
        GridData layoutData = GridDataBuilder.create()
                .align(SWT.FILL, SWT.FILL)
                .grab(true, false)
                .build();
        sourceChangedNote.setLayoutData(layoutData);
        Label imageLabel = new Label(sourceChangedNote, SWT.NONE);
        imageLabel.setImage(IconLoader.getImage(AppWindow.Warning));

        Label noteLabel = new Label(sourceChangedNote, SWT.NONE);
        noteLabel.setText("The source query has changed. Please rescan to see an up to date list of fields.");
        sourceChangedNote.setVisible(false);
        // Hiding alone would still reserve a row, so exclude is also set; setSourceChangedVisible
        // always flips both together.
        layoutData.exclude = true;

        fieldsPanel.pack();
        fieldsPanel.layout();
    }

    private Menu createTreeMenu(Composite parent) {
        // The popup belongs to the shell, which outlives this panel, so it is disposed explicitly
        // when the tree panel goes away.
        Menu popup = new Menu(parent.getShell(), SWT.POP_UP);
        parent.addDisposeListener(e -> popup.dispose());
        TextMenuItem addMenuItem = new TextMenuItem(popup, SWT.NONE);
        addMenuItem.setText("Add custom field");
        addMenuItem.setAccelerator(SWT.MOD1 | SWT.MOD2 | 'F');
        addMenuItem.addSelectionListener(new DialogHandleSelectionListener(this));

        TextMenuItem removeMenuItem = new TextMenuItem(popup, SWT.NONE);
        removeMenuItem.setText("Remove custom field");
        removeMenuItem.setAccelerator(SWT.DEL);
        removeMenuItem.addSelectionListener(new ObjectVisitor(this));

        // Separators split the menu into the custom-field, ordering and ticking groups; updateMenu
        // appends its own group after these.
        new MenuItem(popup, SWT.SEPARATOR);
        TextMenuItem moveUpMenuItem = new TextMenuItem(popup, SWT.NONE);
        moveUpMenuItem.setText("Move up");
        moveUpMenuItem.setAccelerator(SWT.MOD1 | SWT.ARROW_UP);
        moveUpMenuItem.addSelectionListener(new ThirdActionSelectionAdapter(this));

        TextMenuItem moveDownMenuItem = new TextMenuItem(popup, SWT.NONE);
        moveDownMenuItem.setText("Move down");
        moveDownMenuItem.setAccelerator(SWT.MOD1 | SWT.ARROW_DOWN);
        moveDownMenuItem.addSelectionListener(new DialogSelectionListener(this));

        new MenuItem(popup, SWT.SEPARATOR);
        TextMenuItem tickMenuItem = new TextMenuItem(popup, SWT.NONE);
        tickMenuItem.setText("Tick selected fields");
        tickMenuItem.addSelectionListener(new AcceptSelectionListener(this));
        ActionBinder.bind(tickMenuItem, ActionId.EXPORT_TICK_FIELDS);

        TextMenuItem untickMenuItem = new TextMenuItem(popup, SWT.NONE);
        untickMenuItem.setText("Untick selected fields");
        untickMenuItem.addSelectionListener(new UntickFieldsSelectionListener(this));
        ActionBinder.bind(untickMenuItem, ActionId.EXPORT_UNTICK_FIELDS);

        popup.addMenuListener(
                new FieldMenuShownAdapter(this, addMenuItem, removeMenuItem, moveUpMenuItem, moveDownMenuItem, tickMenuItem, untickMenuItem));
        popup.addMenuListener(new MenuShownListener(this));
        treeMenu = popup;

        return popup;
    }



    /** The buttons under the tree: tick, untick, tick only the selected fields; expand; rescan; reset. */
    private void createFieldButtons(Composite parent) {
        Composite row = new Composite(parent, SWT.NONE);
        row.setLayout(new RowLayout());
        addButton(row, "Tick selected", new FirstActionSelectionAdapter(this));
        addButton(row, "Untick selected", new SecondActionSelectionAdapter(this));
        addButton(row, "Tick only selected", new ApplySelectionListener(this));
        addButton(row, "Expand all", new TreeActionSelectionListener(this));
        addButton(row, "Rescan", new RefreshSelectionListener(this)).setToolTipText("Scan the source again, keeping the ticks.");
        addButton(row, "Reset", new ResetSelectionListener(this)).setToolTipText("All scanned fields ticked, in scan order; custom fields removed.");
    }

    /**
     * Returns the button so callers can chain a tooltip, as Rescan and Reset do.
     */
    private static Button addButton(Composite row, String text, org.eclipse.swt.events.SelectionListener listener) {
        Button button = new Button(row, SWT.PUSH);
        button.setText(text);
        button.addSelectionListener(listener);
        return button;
    }

    @Override
    public IStructuredSelection getTreeSelection() {
        return fieldTree.getStructuredSelection();
    }

    /**
     * Two passes. Every descendant is first unticked and repainted, then each selected entry is
     * ticked through setCheckState, which ticks its whole subtree and recomputes its ancestors.
     * For example, selecting one of two leaves leaves their parent PARTIALLY_CHECKED.
     */
    @Override
    public void applySelection(IStructuredSelection selection) {
        if (rootField == null) {
            return;
        }
        for (AbstractFieldTreeEntry entry : (List<AbstractFieldTreeEntry>) rootField.getAllDescendants()) {
            entry.setFieldType(CheckState.UNCHECKED);
            applyCheckState(entry);
        }
        for (Object selected : selection) {
            AbstractFieldTreeEntry entry = (AbstractFieldTreeEntry) selected;
            entry.setFieldType(CheckState.CHECKED);
            setCheckState(entry, CheckState.CHECKED);
        }
    }

    @Override
    public void notifyChanged() {
        // The listener receives the whole root entry, not just the changed fields.
        if (fieldsChangedListener != null) {
            fieldsChangedListener.accept(rootField);
        }
    }

    /** Ticks the selected fields. */
    @Override
    public void performFirstAction() {
        // checkAll only touches the tree selection; the listener is told once after all selected
        // entries are done.
        checkAll(true);
        notifyChanged();
    }

    /** Unticks the selected fields. */
    @Override
    public void performSecondAction() {
        checkAll(false);
        notifyChanged();
    }

    /** Expands every field; items made by the expansion get their ticks drawn. */
    @Override
    public void runTreeAction() {
        // The check look is taken from each entry's stored field type, so expanding never changes
        // the model.
        fieldTree.expandAll();
        if (rootField != null) {
            for (AbstractFieldTreeEntry entry : (List<AbstractFieldTreeEntry>) rootField.getAllDescendants()) {
                applyCheckState(entry);
            }
        }
    }

    /** Scans the source again; the ticks and custom fields are merged into the new scan. */
    @Override
    public void refresh() {
        // Passing the current rootField makes the success callback merge the old ticks and custom
        // fields into the new scan. Sources that cannot scan are left untouched.
        if (exportSource instanceof ScannableExportSource) {
            loadFields(new ScanSettings(), rootField);
        }
    }

    /** Back to the last scan's fields, all ticked, in scan order, without custom fields. */
    @Override
    public void resetTree() {
        // setDocument rebuilds the tree from the stored scan, then setAllChecked ticks every entry
        // and notifies the fields listener.
        if (document != null) {
            setDocument(document);
            setAllChecked(true);
        }
    }

    /** Rebuilds the menu's last part for the current selection and source. */
    @Override
    public void updateMenu() {
        // Only items whose data is this dialog are removed, and those are exactly the ones this
        // method adds, so the fixed items stay put and repeated calls do not pile up duplicates.
        for (MenuItem item : treeMenu.getItems()) {
            if (item.getData() == this) {
                item.dispose();
            }
        }
        int selected = getTreeSelection().size();
        boolean scannable = exportSource instanceof ScannableExportSource;
        // The separator is added only when at least one dynamic item will follow it.
        if ((selected > 0 && !dirty) || scannable) {
            new MenuItem(treeMenu, SWT.SEPARATOR).setData(this);
        }
        if (selected > 0 && !dirty) {
            MenuItem only = new MenuItem(treeMenu, SWT.PUSH);
            // The label counts the selection, e.g. 3 selected gives "Tick only the 3 selected
            // fields".
            only.setText(selected == 1 ? "Tick only the selected field" : "Tick only the " + selected + " selected fields");
            only.setData(this);
            only.addSelectionListener(new ApplyChangesSelectionListener(this));
        }
        if (scannable) {
            MenuItem rescan = new MenuItem(treeMenu, SWT.PUSH);
            rescan.setText("Rescan fields");
            rescan.setData(this);
            rescan.addSelectionListener(new TreeRefreshSelectionListener(this));
        }
    }

    /**
     * Same result as getTreeSelection; checkAll and areAllEnabled iterate it.
     */
    final IStructuredSelection getSelection() {
        return fieldTree.getStructuredSelection();
    }

    private void createToolBar(Composite panel) {

        Composite toolbarPanel = new Composite(panel, SWT.NONE);
        // Three columns: the toolbar, the right-aligned "Sort by:" label that takes the spare
        // width, then the combo.
        toolbarPanel.setLayout(GridLayoutBuilder.withDefaults().setNumColumns(3).setEqualColumnWidths(false).build());
        toolbarPanel.setLayoutData(GridDataBuilder.withDefaults()
                .align(SWT.FILL, SWT.FILL)
                .grab(true, false)
                .build());
        ToolBar toolBar = (ToolBar) WidgetFactory.TOOL_BAR.createWidget(toolbarPanel);
        toolBar.setLayoutData(GridDataBuilder.withDefaults().build());

        addFieldItem = new ToolItem(toolBar, SWT.PUSH);
        addFieldItem.setText("Add custom field");
        addFieldItem.addSelectionListener(new ReloadSelectionListener( this));
        addFieldItem.setImage(IconLoader.getImage(AppWindow.FieldAdd));


        removeFieldItem = new ToolItem(toolBar, SWT.PUSH);
        removeFieldItem.setText("Remove custom field");
        removeFieldItem.addSelectionListener(new DialogActionSelectionListener(this));
        removeFieldItem.setImage(IconLoader.getImage(AppWindow.FieldRemove));
        // Remove and both move items start disabled; updateButtons enables them from the current
        // selection.
        removeFieldItem.setEnabled(false);

        SwtUtils.addSeparator(toolBar);

        moveUpItem = new ToolItem(toolBar, SWT.PUSH);
        moveUpItem.addSelectionListener(new Mapping(this));
        moveUpItem.setImage(IconLoader.getImage(AppWindow.MoveUp));
        moveUpItem.setEnabled(false);

        moveDownItem = new ToolItem(toolBar, SWT.PUSH);
        moveDownItem.addSelectionListener(new FieldPanelSelectionAdapter(this));
        moveDownItem.setImage(IconLoader.getImage(AppWindow.MoveDown));
        moveDownItem.setEnabled(false);

        SwtUtils.addSeparator(toolBar);

        selectAllItem = new ToolItem(toolBar, SWT.PUSH);
        selectAllItem.setText("Select all");
        selectAllItem.setImage(IconLoader.getImage(AppWindow.SelectAll));
        selectAllItem.addSelectionListener(new SelectAllSelectionListener(this));

        deselectAllItem = new ToolItem(toolBar, SWT.PUSH);
        deselectAllItem.setText("Deselect all");
        deselectAllItem.setImage(IconLoader.getImage(AppWindow.DeselectAll));
        deselectAllItem.addSelectionListener(new DeselectAllSelectionListener(this));

        Label sortByLabel = new Label(toolbarPanel, SWT.NONE);
        sortByLabel.setText("Sort by:");
        sortByLabel.setLayoutData(GridDataBuilder.create()
                .grab(true, false)
                .align(SWT.RIGHT, SWT.CENTER)
                .build());

        sortCombo = (Combo) WidgetFactory.COMBO.createWidget(toolbarPanel);
        // Items are added in SortDirection declaration order under their enum names, which is what
        // sortBy looks up.
        for (SortDirection sortMode : SortDirection.values()) {
            sortCombo.add(sortMode.name());
        }
        sortCombo.addSelectionListener(new SortModeSelectionAdapter(this));

    }

    protected abstract CheckboxTreeViewer createTreeViewer(Composite parent);

    /**
     * Spinner host and stop button both grab vertical space, one aligned bottom and one top, so
     * the spare height is split above and below and the spinner, label and button sit together in
     * the middle.
     */
    private void buildLoadingPanel(Composite panel) {
        loadingPanel = new Composite(panel, SWT.NONE);
        loadingPanel.setLayout(GridLayoutBuilder.create()
                .setSpacing(20, 20)
                .setMargins(0, 0)
                .build());
        loadingPanel.setLayoutData(GridDataBuilder.create()
                .align(SWT.FILL, SWT.FILL)
                .grab(true, true)
                .build());

        Composite spinnerHost = new Composite(loadingPanel, SWT.NONE);
        spinnerHost.setLayout(GridLayoutBuilder.create().setMargins(0, 0).build());
        spinnerHost.setLayoutData(GridDataBuilder.create()
                .grab(true, true)
                .align(SWT.CENTER, SWT.BOTTOM)
                .build());

        loadingSpinner = AnimationFactory.create(spinnerHost, SWT.NONE, AnimationType.Spinner32x32);
        spinnerHost.layout();

        loadingLabel = new Label(loadingPanel, SWT.NONE);
        loadingLabel.setText(SCANNING_MESSAGE);
        loadingLabel.setLayoutData(GridDataBuilder.create()
                .grab(true, false)
                .align(SWT.CENTER, SWT.TOP)
                .build());


        stopScanButton = new Button(loadingPanel, SWT.PUSH);
        stopScanButton.setText("Stop scan");
        stopScanButton.addSelectionListener(new StopScanSelectionListener(this));
        stopScanButton.setLayoutData(GridDataBuilder.create()
                .grab(true, true)
                .align(SWT.CENTER, SWT.TOP)
                .build());

    }

    public void loadFields(ScanSettings f, AbstractFieldTreeEntry previouslyLoadedScannedFields) {
        // Same as the three-argument form with no completion callback.
        loadFields(f, previouslyLoadedScannedFields, null);
    }

    public void loadFields(ScanSettings f, AbstractFieldTreeEntry previouslyLoadedScannedFields,
                                 Consumer callBack) {
        // A new scan makes any earlier "source changed" warning stale, so it is hidden first.
        setSourceChangedVisible(false);
        stackLayout.topControl = loadingPanel;
        loadingSpinner.start();
        loadingPanel.requestLayout();

        // Only a ScannableExportSource can create a scan; for any other source the method stops
        // here.
        if (!(exportSource instanceof ScannableExportSource)) {
            return;
        }
        loadingLabel.setText(SCANNING_MESSAGE);
        loadingLabel.requestLayout();

        // Failure path: restores the fields panel with an empty Document2 so no stale fields
        // remain, stops the spinner and shows an error dialog with the exception message.
        Consumer<Throwable> errorCallBack = (ex) -> SwtUtils.asyncExec(() -> {
            // The scan finishes asynchronously, so the widgets may already be disposed by then;
            // the callback then does nothing.
            if (stackHost.isDisposed()) return;
            stackLayout.topControl = fieldsPanel;
            stopScanButton.setEnabled(true);
            setDocument(new Document2());
            loadingSpinner.stop();
            stackHost.layout();
            // With the supplier returning 2, the title reads "Export unit #2 - scan failed".
            String titleText = "Export unit #" + exportUnitSupplier.get() + " - scan failed";
            String descriptionText = ex.getMessage();
            if (changeScanMethodAction != null) {
                DialogManager.INSTANCE.show(
                        new DialogModel(MessageType.ERROR, titleText, descriptionText, "Change scan method", changeScanMethodAction));
            } else {
                DialogManager.INSTANCE.show(new DialogModel(MessageType.ERROR, titleText, descriptionText));
            }
        });
        // Success path. callBack receives true before the tree is rebuilt and false after the
        // result dialog is shown, so a caller can bracket the update.
        ErrorReporter successCallBack = (doc, scanMethod, loadLimit) -> SwtUtils.asyncExec(() -> {
            if (stackHost.isDisposed()) return;
            if (callBack != null) {
                callBack.accept(true);
            }
            stackLayout.topControl = fieldsPanel;
            stopScanButton.setEnabled(true);
            setDocument((Document2) doc);
            // previouslyLoadedScannedFields is the reference passed in when the scan started;
            // refresh passes the old rootField. Its ticks and custom fields are merged into the
            // root set up by setDocument. A first scan instead ticks every field.
            if (previouslyLoadedScannedFields != null) {
                rootField.mergeFrom(previouslyLoadedScannedFields);
                refreshTree(rootField);
            } else {
                setAllChecked(true);
            }
            // The scan method is stored before the listener hears of it, so getScanMethod already
            // returns it inside the listener.
            setScanMethod((ParentInfo) scanMethod);
            if (scanMethodListener != null) {
                scanMethodListener.accept(scanMethod);
            }
            loadingSpinner.stop();
            stackHost.layout();
            String title = "Export unit #" + exportUnitSupplier.get() + " - scan finished";
            // The count is the number of leaves, not of all entries: a tree with 2 parents and 12
            // leaves reports "detected 12 fields".
            String description =
                    "Your selected scan method detected " + rootField.getLeaves().size() + " fields. "
                            + "Missing fields can be found by changing the scan method, or added through the toolbar.";
            if (changeScanMethodAction != null) {
                DialogManager.INSTANCE.show(new DialogModel(MessageType.SUCCESS, title, description, "Change scan method",
                        changeScanMethodAction));
            } else {
                DialogManager.INSTANCE.show(new DialogModel(MessageType.SUCCESS, title, description));
            }
            if (callBack != null) {
                callBack.accept(false);
            }
        });

        // The connection comes from the supplier at call time and is cast to ConnectionConfig; the
        // runner executes the created scan and calls exactly one of the two callbacks above.
        scanTask.execute(((ScannableExportSource) exportSource).createScan((ConnectionConfig) connectionSupplier.get(), f),
                successCallBack, errorCallBack);
    }

    /**
     * Maps the stored state onto the viewer: CHECKED is ticked, PARTIALLY_CHECKED is ticked and
     * grayed, UNCHECKED is neither.
     */
    protected void applyCheckState(AbstractFieldTreeEntry entry) {
        CheckState type = entry.getFieldType();
        switch (type) {
            case CHECKED:
                fieldTree.setChecked(entry, true);
                fieldTree.setGrayed(entry, false);
                break;
            case PARTIALLY_CHECKED:
                fieldTree.setChecked(entry, true);
                fieldTree.setGrayed(entry, true);
                break;
            case UNCHECKED:
                fieldTree.setChecked(entry, false);
                fieldTree.setGrayed(entry, false);
                break;
        }
    }

    /**
     * Toggles visibility and grid exclusion together, then re-lays out the panel so the row
     * appears or collapses.
     */
    public void setSourceChangedVisible(boolean visible) {
        sourceChangedNote.setVisible(visible);
        ((GridData)sourceChangedNote.getLayoutData()).exclude = !visible;
        fieldsPanel.layout();
    }

    /**
     * The caller sets the selection's own field type first, as checkAll and applySelection do;
     * this method updates descendants, ancestors and the viewer to match.
     */
    protected void setCheckState(AbstractFieldTreeEntry selection, CheckState state) {
        boolean setChecked = state.equals(CheckState.CHECKED);

        // The viewer ticks or unticks the whole visible subtree at once; a CHECKED selection also
        // loses any gray.
        fieldTree.setSubtreeChecked(selection, setChecked);
        if (state == CheckState.CHECKED) {
            fieldTree.setChecked(selection, true);
            fieldTree.setGrayed(selection, false);
        }

        // Depth-first walk with an explicit stack: every descendant gets the same state and is
        // repainted.
        Stack stack = new Stack<>();
        stack.add(selection);
        while (!stack.isEmpty()) {
            AbstractFieldTreeEntry top = (AbstractFieldTreeEntry) stack.pop();
            List<AbstractFieldTreeEntry> children = top.getChildren();
            for (AbstractFieldTreeEntry child : children) {
                stack.add(child);
                child.setFieldType(state);
                applyCheckState(child);
            }

        }

        // Upward pass: each ancestor's state is recomputed from its direct children only, then its
        // parent is pushed, until the top entry has no parent.
        stack.push(selection.getParent());
        while (!stack.isEmpty()) {
            AbstractFieldTreeEntry parent = (AbstractFieldTreeEntry) stack.pop();
            int checkedChildren = 0;
            int semiCheckedChildren = 0;
            for (AbstractFieldTreeEntry child : (List<AbstractFieldTreeEntry>) parent.getChildren()) {
                CheckState type = child.getFieldType();
                if (type == CheckState.CHECKED) {
                    checkedChildren++;
                } else if (type == CheckState.PARTIALLY_CHECKED) {
                    semiCheckedChildren++;
                }
            }
            // Example: with 3 children, none ticked gives UNCHECKED, all 3 CHECKED gives CHECKED,
            // and 2 CHECKED plus 1 UNCHECKED, or any partial child, gives PARTIALLY_CHECKED.
            if (checkedChildren + semiCheckedChildren == 0) {
                parent.setFieldType(CheckState.UNCHECKED);
            } else if (checkedChildren == parent.getChildren().size() && semiCheckedChildren == 0) {
                parent.setFieldType(CheckState.CHECKED);
            } else {
                parent.setFieldType(CheckState.PARTIALLY_CHECKED);
            }
            if (parent.getParent() != null) {
                stack.push(parent.getParent());
            }
            applyCheckState(parent);
        }
        fieldTree.getTree().redraw();
    }

    /**
     * MOD1 is Ctrl on Windows and Linux and Command on macOS. Ctrl+Shift+F adds a field and Ctrl+F
     * focuses the filter. Ctrl+A selects only the root's direct children, not nested fields.
     */
    private void bindKeys(CheckboxTreeViewer tree) {
        KeyBinding keyBinding = new KeyBinding();
        keyBinding.key(SWT.MOD1 | SWT.MOD2, 'f').run(this::addCustomField);
        keyBinding.key(SWT.MOD1, 't').run(() -> checkAll(true)); // Tick selected
        keyBinding.key(SWT.MOD1, 'u').run(() -> checkAll(false)); // Untick selected
        keyBinding.key(SWT.MOD1, 'a').run(() -> tree.setSelection(new StructuredSelection(this.rootField.getChildren()))); // Select all
        keyBinding.plainKey(SWT.DEL).run(this::removeCustomField); // Remove custom field
        keyBinding.key(SWT.MOD1, 'f').run(() -> { if (!SwtUtils.isDisposed(filterBox)) this.filterBox.setFocus(); }); // Focus the filter box
        tree.getTree().addKeyListener(new MappingKeyListener(this, keyBinding));
    }

    /**
     * Returns true only when a filter was present and cleared; the tree is then refreshed and
     * focused.
     */
    public boolean clearFilter() {
        if(!SwtUtils.isDisposed(filterBox) && filterBox.getFilter().isPresent()) {
            filterBox.clearFilter();
            fieldTree.refresh();
            fieldTree.getTree().setFocus();
            return true;
        }
        return false;
    }

    /**
     * Marks entries with setChecked, a flag separate from the tick state. Every entry is cleared
     * first, then matches and all their ancestors are marked. The viewer is refreshed, tick looks
     * are repainted from the stored field types, and the tree is expanded.
     */
    private void filterFields() {
        filterActive = !filterBox.getTextControl().getText().isEmpty();
        String filter = filterBox.getTextControl().getText();
        Stack <AbstractFieldTreeEntry> stack = new Stack<>();
        if (rootField == null) {
            return;
        }
        // The traversal starts at the root's children, so the root is never tested against the
        // filter.
        stack.addAll(rootField.getChildren());

        List<AbstractFieldTreeEntry> filteredEntries = new ArrayList<>();
        while(!stack.empty()) {
            AbstractFieldTreeEntry top = stack.pop();
            top.setChecked(false);
            if(top.hasChildren()) {
                stack.addAll(top.getChildren());
            }
            if(filterActive) {
                // The match is a case-sensitive substring test: filter "id" matches "user_id" but
                // not "userId".
                if(top.getFieldName().contains(filter)) {
                    filteredEntries.add(top);
                }
            }
        }

        if(filterActive) {
            // Each match marks its whole parent chain up to and including the root, so the path to
            // every match is marked.
            for(AbstractFieldTreeEntry entry: filteredEntries) {
                entry.setChecked(true);
                AbstractFieldTreeEntry parent = entry.getParent();
                while (parent != null) {
                    parent.setChecked(true);
                    parent = parent.getParent();
                }
            }
        }


        // The refresh may rebuild tree items, so every entry's tick look is reapplied afterwards.
        List<AbstractFieldTreeEntry> allDescendants = rootField.getAllDescendants();
        fieldTree.refresh();
        for (AbstractFieldTreeEntry child : allDescendants) {
            applyCheckState(child);
        }
        fieldTree.expandAll();

        fieldTree.getTree().redraw();
    }

    protected void setScanMethod(ParentInfo scanMethod) {
        this.scanMethod = scanMethod;
    }

    public ParentInfo getScanMethod() {
        return this.scanMethod;
    }

    /**
     * Each selected entry gets the new type and is pushed through setCheckState, so subtrees and
     * ancestors follow.
     */
    protected void checkAll(boolean checked) {
        for (Object object : getSelection()) {
            AbstractFieldTreeEntry selection = (AbstractFieldTreeEntry) object;
            selection.setFieldType(checked ? CheckState.CHECKED : CheckState.UNCHECKED);
            setCheckState(selection, selection.getFieldType());
        }
    }

    protected abstract void addCustomField();

    protected abstract void removeCustomField();

    /**
     * Returns the parent shared by all selected entries, or null for an empty selection. Each
     * entry's parent is checked against the previous one with canAdopt; when that fails, a message
     * is shown and null is returned.
     */
    private AbstractFieldTreeEntry getMoveParent(IStructuredSelection selection) {
        AbstractFieldTreeEntry moveParent;
        if (selection.isEmpty()) {
            return null;
        } else {
            moveParent = null;
            for (Object selected : selection) {
                AbstractFieldTreeEntry movingEntry = (AbstractFieldTreeEntry) selected;
                AbstractFieldTreeEntry parent = movingEntry.getParent();
                if (parent == null) {
                    if (moveParent != null) {
                        MessageDialogs.showMessage(addFieldItem.getParent().getShell(), "", "FIXME: can't move siblings, needs proper handling");
                        return null;
                    }
                } else if (!parent.canAdopt(moveParent) && moveParent != null) {
                    MessageDialogs.showMessage(addFieldItem.getParent().getShell(), "", "FIXME: can't move siblings, needs proper handling");
                    return null;
                }
                moveParent = parent;
            }

            return moveParent;
        }
    }

    protected void moveUp() {
        IStructuredSelection selection = fieldTree.getStructuredSelection();
        if (selection.isEmpty()) {
            return;
        }
        // Only the first selected entry's position decides whether the block can move.
        AbstractFieldTreeEntry movingEntry = (AbstractFieldTreeEntry) selection.getFirstElement();
        AbstractFieldTreeEntry parent = getMoveParent(selection);

        if (parent == null) {
            return;
        }

        List<AbstractFieldTreeEntry> children = parent.getChildren();
        int origPos = children.indexOf(movingEntry);
        // The first entry must not already be at the top. Each selected entry then swaps with its
        // predecessor in selection order. Example: children [a,b,c,d] with b,c selected become
        // [b,a,c,d], then [b,c,a,d].
        if (origPos > 0) {
            List<AbstractFieldTreeEntry> selectedObjects = selection.toList();
            for (AbstractFieldTreeEntry selectedObject : selectedObjects) {
                int position = children.indexOf(selectedObject);
                Collections.swap(children, position, position-1);
            }

            refreshButtons();
            refreshTree(rootField);
        }
    }

    protected void moveDown() {
        IStructuredSelection selection = fieldTree.getStructuredSelection();
        if (selection.isEmpty()) {
            return;
        }
        AbstractFieldTreeEntry parent = getMoveParent(selection);

        if (parent == null) {
            return;
        }

        List<AbstractFieldTreeEntry> children = parent.getChildren();
        // Uses the last selected entry's index, since it is the one that would run off the end.
        int origPos = children.indexOf(selection.toList().get(selection.size() - 1));
        // The last entry has nowhere to move down to.
        if (origPos < children.size() - 1) {


            List<AbstractFieldTreeEntry> selectedObjects = selection.toList();
            // Entries are swapped from the last one backwards so each steps over the non-selected
            // entry below. Example: [a,b,c,d] with b,c selected become [a,b,d,c], then [a,d,b,c].
            ListIterator<AbstractFieldTreeEntry> it = selectedObjects.listIterator(selectedObjects.size());
            while (it.hasPrevious()) {
               int index = children.indexOf(it.previous());
               Collections.swap(children, index, index+1);
            }

            refreshButtons();
            refreshTree(rootField);
        }
    }

    /**
     * Breadth-first search of allChildren, descending only into special nodes. It returns the
     * target node's children, or allChildren unchanged when the target is not found.
     */
    private List findChildren(DocumentNode selectedChild, List allChildren) {
        List selectedChildren = allChildren;
        Deque<DocumentNode> deque = new ArrayDeque<>(selectedChildren);
        while (!deque.isEmpty()) {
            DocumentNode child = deque.pop();
            if (child == selectedChild) {
                selectedChildren = child.getChildren();
                break;
            }
            if (child.isSpecial()) {
                deque.addAll(child.getChildren());
            }
        }
        return selectedChildren;
    }

    /**
     * With nothing selected, only "add" is enabled. Otherwise positions come from the first
     * selected entry within its parent's children. Example: 4 children, first selected at index 1,
     * 2 selected: up enabled (1 > 0), down enabled (1 + 2 < 4). Add needs at most one selection,
     * and remove needs the first entry to be custom.
     */
    protected void updateButtons() {
        IStructuredSelection selection = fieldTree.getStructuredSelection();
        if (selection.isEmpty()) {
            removeFieldItem.setEnabled(false);
            addFieldItem.setEnabled(true);
            moveUpItem.setEnabled(false);
            moveDownItem.setEnabled(false);
        } else {
            AbstractFieldTreeEntry movingEntry = (AbstractFieldTreeEntry) selection.getFirstElement();


            List<AbstractFieldTreeEntry> children = movingEntry.getParent().getChildren();
            int origPos = children.indexOf(movingEntry);

            moveUpItem.setEnabled(origPos > 0);
            moveDownItem.setEnabled(origPos + selection.size() < children.size());

            addFieldItem.setEnabled(selection.size() <= 1);

            removeFieldItem.setEnabled(movingEntry.custom);
        }
    }

    /**
     * The redraw repaints the tree after the toolbar state changes.
     */
    protected void refreshButtons() {
        updateButtons();
        fieldTree.getTree().redraw();
    }

    /**
     * The viewer is refreshed first so items exist for every entry before ticks are set. Gray is
     * cleared everywhere and the fields listener is called directly.
     */
    protected void setAllChecked(boolean checked) {
        CheckState type = checked ? CheckState.CHECKED : CheckState.UNCHECKED;
        fieldTree.refresh();
        for (AbstractFieldTreeEntry entry : (List<AbstractFieldTreeEntry>) rootField.getAllDescendants()) {
            entry.setFieldType(type);
            fieldTree.setChecked(entry, checked);
            fieldTree.setGrayed(entry, false);
        }
        fieldTree.getTree().redraw();
        fieldsChangedListener.accept(this.rootField);
    }

    /**
     * True when every selected entry is custom; an empty selection also gives true.
     */
    protected boolean areAllEnabled() {
        boolean allEnabled = true;
        for (Object object : getSelection()) {
            AbstractFieldTreeEntry selection = (AbstractFieldTreeEntry) object;
            if (!selection.isCustom()) {
                allEnabled = false;
                break;
            }
        }
        return allEnabled;
    }


    /**
     * Sorts, then moves the combo to the matching name so it reflects sorts started by code as
     * well as by the user.
     */
    protected void sortBy(SortDirection sortMode) {
        sortFields(sortMode);
        sortCombo.select(sortCombo.indexOf(sortMode.name()));
    }

    /**
     * Later calls to loadFields, refresh and updateMenu check the new source for scan support.
     */
    public void setExportSource(ExportSource exportSource) {
        this.exportSource = exportSource;
    }

    protected abstract void sortFields(SortDirection sortMode);

    protected abstract void setDocument(Document2 doc);

    protected abstract void refreshTree(AbstractFieldTreeEntry refreshElement);

   /**
    * Delegates to the subclass refresh for just this entry.
    */
   public void selectField(AbstractFieldTreeEntry field) {
        refreshTree(field);
   }
}
