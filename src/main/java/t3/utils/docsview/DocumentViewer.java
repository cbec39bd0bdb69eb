/*
 * Shows one page of a find's results from a collection and writes the user's edits back to the
 * server. createContents builds a bar of mode radios and paging buttons, a stacked area with a
 * tree, a table made on first use and a JSON text, and a status line; it must run before load,
 * paging or any menu job, since all of these use those widgets. showRange reads a page off the UI
 * thread through DocumentOperations, and only on success swaps in the new page group, start and
 * documents before showDocuments refills every view and the range label. The count runs apart
 * through countAsync and fills total, which stays -1 while unknown. Each Document menu job checks
 * the selection, asks through a dialog, sets a progress text and passes a job and a follow-up task
 * to operations.run.
 */
package t3.utils.docsview;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

import app.utils.document.ContainerNode;
import app.utils.document.Document2;
import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;
import app.utils.document.DocumentObject;
import t3.utils.docsview.DocumentState.Action;
import t3.utils.document.NodeGroup;
import t3.utils.document.TreeNode;
import t3.utils.mongo.tasks.UiTask;
import t3.utils.query.options.FindOptions;
import t3.utils.tableviews.ExtendedFocusListener;
import t3.utils.tableviews.VisibleRange;
import app.utils.docsview.tableview.DocsTableView;
import t3.utils.mongo.ResultBuilder;

/**
 * The documents of a collection tab: one page of a find's results shown as a tree (fields
 * below their documents, long child lists paged), a table of the top-level fields, or JSON text;
 * paging forward and back, the count, and the Document menu's jobs, each written to the server.
 */
public class DocumentViewer extends DocumentView implements DocumentPanel, SelectionTarget {

    /** How the page of documents is shown. */
    public enum Mode {
        TREE, TABLE, JSON
    }

    /**
     * Shell-mode, indented JSON, used for the JSON view, copied documents, the edit dialog's text
     * and filter texts.
     */
    private static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.SHELL).indent(true).build();

    private final DocumentOperations operations;
    /**
     * When set, getOptions lets through only VIEW_DOCUMENT, Insert is disabled, and every writing
     * job returns at once.
     */
    private final boolean readOnly;
    private FindOptions query = new FindOptions();
    /**
     * Until setQuery is called, Run shows the first page without a new count, unlike load, which
     * also counts.
     */
    private Runnable runAction = () -> showRange(0, pageLimit);
    /**
     * Null leaves the Export... item out of the menu.
     */
    private Runnable exportAction;
    private List<Document2> documents = new ArrayList<>();
    /**
     * The group of the shown page; showRange builds a new group for each read and puts it here
     * only if the read succeeds, so a failed read keeps the old page.
     */
    private NodeGroup group;
    /**
     * Offset of the shown page from the query's own skip, not from the start of the collection.
     */
    private int start;
    /**
     * Number of documents the query matches, or -1 while the count runs or after it failed; paging
     * and the range label act differently while it is negative.
     */
    private long total = -1;
    private Mode mode = Mode.TREE;

    /**
     * One radio button per mode, kept so setMode can select the right one when it is called from
     * code.
     */
    private final java.util.Map<Mode, Button> modeButtons = new java.util.EnumMap<>(Mode.class);
    private StackLayout stackLayout;
    private Composite stack;
    private TreeViewer tree;
    private DocumentTreeContentProvider treeContent;
    private DocsTableView table;
    private Text jsonText;
    private Button prevButton;
    private Button nextButton;
    private Label rangeLabel;
    private Label statusLabel;

    /** The viewer of the collection's documents; call {@link #createContents()} after adding what goes above it. */
    public DocumentViewer(final Composite parent, final int style, final DocumentOperations operations, final boolean readOnly) {
        super(parent, style);
        this.operations = operations;
        this.readOnly = readOnly;
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        // Named database.collection; each page group made in showRange takes this name.
        group = new NodeGroup(operations.getDatabase() + "." + operations.getCollectionName());
    }

    public DocumentOperations getOperations() {
        return operations;
    }

    /** Builds the mode and paging bar, the result area and the status line. */
    public void createContents() {
        createContents(this);
    }

    /** Builds the bar, the result area and the status line in the parent (this viewer or a composite in it, with a one-column grid). */
    public void createContents(final Composite parent) {
        final Composite bar = new Composite(parent, SWT.NONE);
        bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final RowLayout row = new RowLayout(SWT.HORIZONTAL);
        row.center = true;
        bar.setLayout(row);
        // In SWT a radio button fires a selection event both when it is chosen and when it loses
        // the choice, so the listener switches mode only for the button that is now selected.
        for (final Mode m : Mode.values()) {
            final Button button = new Button(bar, SWT.RADIO);
            button.setText(m == Mode.TREE ? "Tree" : m == Mode.TABLE ? "Table" : "JSON");
            button.setSelection(m == mode);
            button.setData("name", "mode." + m);
            modeButtons.put(m, button);
            button.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(final SelectionEvent e) {
                    if (button.getSelection()) {
                        setMode(m);
                    }
                }
            });
        }
        // Separators split the bar into mode radios, paging, and actions.
        new Label(bar, SWT.SEPARATOR | SWT.VERTICAL);
        final Button first = button(bar, "|<", "First page");
        first.addSelectionListener(new ResetSelectionListener(this));
        prevButton = button(bar, "<", "Previous page");
        prevButton.addSelectionListener(new AsyncSelectListener(() -> page(-1)));
        nextButton = button(bar, ">", "Next page");
        nextButton.addSelectionListener(new AsyncSelectListener(() -> page(1)));
        rangeLabel = new Label(bar, SWT.NONE);
        // The starting text; updateRange replaces it once a page has been read.
        rangeLabel.setText("No documents");
        new Label(bar, SWT.SEPARATOR | SWT.VERTICAL);
        button(bar, "Refresh", "Run the query again").addSelectionListener(new PanelRefreshListener(this));
        button(bar, "Expand", "Expand or collapse the selected items").addSelectionListener(new ViewToggleListener(this));
        button(bar, "Collapse All", "Collapse all items").addSelectionListener(new ViewCollapseListener(this));
        final Button insert = button(bar, "Insert...", "Insert a document");
        // Insert stays visible in a read-only view but can't be clicked; insertDocument also
        // returns at once when read-only.
        insert.setEnabled(!readOnly);
        insert.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                insertDocument();
            }
        });

        // The tree, the JSON text and, once made, the table all share this stack, and only the top
        // control is visible.
        stack = new Composite(parent, SWT.NONE);
        stack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        stackLayout = new StackLayout();
        stack.setLayout(stackLayout);
        createTree();
        jsonText = new Text(stack, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
        jsonText.setData("name", "json");
        // The tree is on top at first, which matches the default mode TREE.
        stackLayout.topControl = tree.getControl();

        statusLabel = new Label(parent, SWT.NONE);
        statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        statusLabel.setData("name", "status");
    }

    private static Button button(final Composite bar, final String text, final String tip) {
        final Button button = new Button(bar, SWT.PUSH);
        button.setText(text);
        button.setToolTipText(tip);
        button.setData("name", text);
        return button;
    }

    private void createTree() {
        tree = new TreeViewer(stack, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        tree.getTree().setHeaderVisible(true);
        tree.getTree().setLinesVisible(true);
        // The tree uses the subclass below, so embedded objects list their fields too.
        treeContent = new ContentProvider();
        tree.setContentProvider(treeContent);
        treeColumn("Key", 260, this::keyText);
        treeColumn("Value", 360, this::valueText);
        treeColumn("Type", 110, this::typeText);
        tree.getTree().addSelectionListener(new AsyncSelectListener(this));
        tree.addDoubleClickListener(event -> {
            final Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
            // The row that stands for the hidden children: growing its page size and refreshing
            // the document shows more of them.
            if (element instanceof ChildPageState state) {
                state.growPageSize();
                tree.refresh(state.getDocument());
            } else if (element instanceof DocumentField field && field.isScalar() && !readOnly && getOptions().hasEditValue()) {
                editValue();
            } else if (element != null) {
                tree.setExpandedState(element, !tree.getExpandedState(element));
            }
        });
        tree.getTree().setMenu(createContextMenu(tree.getControl()));
        // The selected fields are dragged into the visual query builder (query, projection, sort).
        tree.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] { TextTransfer.getInstance() }, new app.utils.SupplierDragAdapter(
                () -> selection().stream().filter(o -> o instanceof DocumentField && !(o instanceof Document2)).toList()));
    }

    /**
     * The tree content, where embedded objects (not only documents and arrays) list their fields,
     * paged the same way.
     */
    private static final class ContentProvider extends DocumentTreeContentProvider {
        @Override
        public Object[] getChildren(final Object parent) {
            if (parent instanceof DocumentObject object && !(parent instanceof Document2)) {
                // The paging state is stored as an attribute of the object, so its page size is
                // kept as long as the object lives, for example between double-clicks.
                final ChildPageState state = (ChildPageState) object.getAttribute(ChildPageState.class, () -> new ChildPageState(object));
                // Takes the first getPageSize() children. With 120 children and a page size of 50,
                // the tree gets 50 fields plus the state row, whose label then tells how many are
                // still hidden.
                final List<Object> page = new ArrayList<>(((List<Object>) object.getChildren()).stream().limit(state.getPageSize()).toList());
                if (!page.isEmpty()) {
                    // The last shown child is recorded in the state, so it knows where the shown
                    // part ends.
                    state.setLastChild((TreeNode) page.get(page.size() - 1));
                }
                // The state row is added only when some children are still hidden, so short
                // objects end with their last field.
                if (page.size() < object.getChildCount()) {
                    page.add(state);
                }
                return page.toArray();
            }
            return super.getChildren(parent);
        }
    }

    private void treeColumn(final String title, final int width, final Function<Object, String> text) {
        final TreeViewerColumn column = new TreeViewerColumn(tree, SWT.LEFT);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(final Object element) {
                return text.apply(element);
            }
        });
    }

    /**
     * The table of the documents (one row per document, one column per field); cells edited in
     * place are written to the server.
     */
    private void createTable() {
        // The table is made only once; later calls just pass it the current documents.
        if (table != null) {
            table.setDocuments(documents);
            return;
        }
        table = new DocsTableView(stack);
        table.setReadOnly(readOnly);
        // Cells edited in place in the table are written to the server through writeEditedCell.
        table.setEditHandler(this::writeEditedCell);
        table.addListener(new ExtendedFocusListener() {
            @Override
            public void onSelected() {
                handleSelection();
            }

            @Override
            public void onMenuShow(final Menu menu) {
                // The table builds its own menu; the document items follow its items after a
                // separator.
                new MenuItem(menu, SWT.SEPARATOR);
                fillMenu(menu);
            }
        });
        table.setDocuments(documents);
    }

    /** Writes the value of a table cell edited in place to its document on the server. */
    private void writeEditedCell(final DocumentField field) {
        final String path = field.getPath();
        // The edited value is turned into BSON here on the UI thread, before the job runs, and the
        // path is read here too.
        final Object value = new ResultBuilder().toBson(field);
        startProgress("Updating value...");
        operations.run(getDisplay(), () -> operations.setValue(field.getReference(), path, value),
                new ValueUpdateTask(operations, this, "Edit Value", true, path, field));
    }

    private Menu createContextMenu(final Control control) {
        final Menu menu = new Menu(control);
        menu.addMenuListener(new MenuAdapter() {
            @Override
            public void menuShown(final MenuEvent e) {
                // The menu is emptied and filled again each time it opens, so which items are
                // enabled always matches the selection at that moment.
                for (final MenuItem item : menu.getItems()) {
                    item.dispose();
                }
                fillMenu(menu);
            }
        });
        return menu;
    }

    /** Adds the document items, enabled as the selection allows, to the menu. */
    private void fillMenu(final Menu menu) {
        final DocumentOptions options = getOptions();
        menuItem(menu, "View Document (JSON)...", options.canViewDocument(), this::viewJson);
        menuItem(menu, "Edit Document (JSON)...", options.canEditDocument(), this::editJson);
        menuItem(menu, "Edit Value / Type...", options.hasEditValue(), this::editValue);
        menuItem(menu, "Add Field...", options.canAddField(), this::addField);
        menuItem(menu, "Add Element...", options.canAddElement(), this::addElement);
        menuItem(menu, "Rename Field...", options.canRenameField(), this::renameField);
        menuItem(menu, "Remove Field", options.canRemoveField(), this::removeField);
        // Removing an array element uses the same job as removing a field;
        // DocumentOperations.removeField tells the two apart by the field's parent.
        menuItem(menu, "Remove Element", options.canRemoveElement(), this::removeField);
        menuItem(menu, "Delete Document", options.canDeleteDocument(), this::deleteDocument);
        menuItem(menu, "Delete Selected Documents", options.canDeleteMultiple(), this::deleteItems);
        new MenuItem(menu, SWT.SEPARATOR);
        menuItem(menu, "Insert Document...", !readOnly, this::insertDocument);
        final boolean field = selectedField() != null;
        // These items have no job of their own; the copy is done by the listener added to them.
        menuItem(menu, "Copy Field Path", field, null).addSelectionListener(new FieldPathListener(this));
        menuItem(menu, "Copy Value", field, null).addSelectionListener(new ValueAsTextListener(this));
        new MenuItem(menu, SWT.SEPARATOR);
        // Enabled only when at least one whole document is selected; fields below documents are
        // not exported.
        menuItem(menu, "Export Selected Documents...", !selectedDocuments().isEmpty(), this::exportSelected);
        if (exportAction != null) {
            menuItem(menu, "Export...", true, exportAction);
        }
    }

    /** Export Selected Documents...: the export wizard for the selected documents, as the licence allows. */
    private void exportSelected() {
        final t3.utils.export.options.ExportOptions options = t3.utils.export.options.ExportOptionsFactory.createSelectionOptions();
        // The export options' own flag can allow the export; if it doesn't, the licence check
        // decides, and it may show its own message on the shell.
        if (options.selectedDocsEnabled.get() == Boolean.TRUE || app.utils.LicenseState.checkFeature(getShell(), app.utils.Feature.EXPORT_SELECTED_DOCUMENTS)) {
            // The selected documents are turned into driver documents before the wizard opens, so
            // the wizard gets the shown, projected data.
            app.eldanex.gui.AppWindow.getInstance().openExport(new t3.utils.export.source.DocumentsSource(operations.getDatabase(),
                    operations.getCollectionName(), selectedDocuments().stream().map(operations::toBson).toList()), options);
        }
    }

    /** Sets the job of the menu's Export... item (the export of the whole result, e.g. an aggregation's); null for none. */
    public void setExportAction(final Runnable exportAction) {
        this.exportAction = exportAction;
    }

    private static MenuItem menuItem(final Menu menu, final String text, final boolean enabled, final Runnable job) {
        final MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.setEnabled(enabled);
        if (job != null) {
            item.addListener(SWT.Selection, e -> job.run());
        }
        return item;
    }

    // ---- texts

    private String keyText(final Object element) {
        // A document row shows its position counted from 1 and its _id, for example "(1) 5" for
        // the first document of a page whose _id is 5.
        if (element instanceof Document2 doc) {
            final DocumentField id = doc.getIdElement();
            return "(" + (doc.getPosition() + 1) + ") " + (id == null ? "" : valueText(id));
        }
        if (element instanceof DocumentField field) {
            return field.getName();
        }
        if (element instanceof ChildPageState state) {
            // The label of the row for hidden children, such as "... 70 more (double-click to
            // show)".
            return "... " + state.getRemainingCount() + " more (double-click to show)";
        }
        return String.valueOf(element);
    }

    String valueText(final Object element) {
        if (element instanceof Document2 doc) {
            return "{ " + doc.size2() + " fields }";
        }
        if (element instanceof ContainerNode container) {
            return container.toString();
        }
        if (element instanceof DocumentField field) {
            final Object value = field.getValue();
            // Dates are shown as ISO-8601 instants in UTC; other values go through String.valueOf,
            // so null shows as "null".
            return value instanceof java.util.Date date ? date.toInstant().toString() : String.valueOf(value);
        }
        return "";
    }

    private String typeText(final Object element) {
        return element instanceof DocumentField field ? field.getFieldType().getDescription() : "";
    }

    private String json(final Document2 document) {
        return operations.toBson(document).toJson(JSON);
    }

    // ---- query and paging

    /** Sets the find whose results the view shows, and the job its Run does. */
    public void setQuery(final FindOptions query, final Runnable runAction) {
        this.query = query;
        this.runAction = runAction;
    }

    public FindOptions getQuery() {
        return query;
    }

    /** Runs the find: counts its results and shows the first page. */
    public void load() {
        // total is set back to unknown first, so the range label and the Next button stop using
        // the old count until the new one arrives.
        total = -1;
        start = 0;
        operations.countAsync(getDisplay(), query, count -> {
            // The count arrives later on the UI thread; by then the tab may be closed, and a
            // disposed label can't be set.
            if (!isDisposed()) {
                total = count;
                updateRange();
            }
        });
        showRange(0, pageLimit);
    }

    private void page(final int direction) {
        // Paging back from the first page stays at 0. For example, with start 50, paging back by a
        // page size of 50 gives 0, and once more gives max(0, -50) = 0.
        final int newStart = Math.max(0, start + direction * pageLimit);
        // While the count is unknown the step is not limited; if the page turns out empty, the
        // label says No documents.
        if (total < 0) {
            showRange(newStart, newStart + pageLimit);
            return;
        }
        // The total is capped at Integer.MAX_VALUE because the range takes an int; the range built
        // from page size and total gives the start and end that are read.
        final VisibleRange range = new VisibleRange(pageLimit, (int) Math.min(Integer.MAX_VALUE, total));
        range.setStart(newStart);
        showRange(range.getStart(), range.getEnd());
    }

    @Override
    public void showRange(final int from, final int to) {
        final NodeGroup page = new NodeGroup(group.getName());
        // The read skips the query's skip plus from. If the query has a limit, the read stops at
        // it: with limit 120, from 100 and to 150, the limit is min(50, 20) = 20; from 150 gives
        // min(50, -30), and max turns that into 0.
        final FindOptions find = new FindOptions(query.getFilter(), query.getProjection(), query.getSort(), query.getSkip() + from,
                query.getLimit() > 0 ? Math.max(0, Math.min(to - from, query.getLimit() - from)) : to - from);
        final List<Document2> loaded = new ArrayList<>();
        startProgress("Loading documents...");
        operations.run(getDisplay(), () -> {
            // A limit of 0 from the step above means the query's limit is already used up, so
            // nothing is read; a query with no limit is always read.
            if (find.getLimit() > 0 || query.getLimit() == 0) {
                loaded.addAll(operations.find(find, page));
            }
            return (long) loaded.size();
        }, new ShowDocumentTask(operations, this, "Find", page) {
            @Override
            public void run() {
                // Nothing is swapped in after an error or once the tab is closed; super.run still
                // runs in both cases.
                if (!viewer.isDisposed() && !hasError()) {
                    group = page;
                    start = from;
                    documents = loaded;
                    // find sets each position to the read's skip plus its index. Taking off the
                    // query's skip leaves from plus index: with skip 10 and from 50, the first
                    // document's 60 becomes 50, and its label shows "(51)".
                    documents.forEach(d -> d.setPosition(d.getPosition() - query.getSkip()));
                    showDocuments();
                }
                super.run();
            }
        });
    }

    private void showDocuments() {
        // The tree is given a copy of the list, so later changes to documents show only when this
        // method runs again.
        tree.setInput(new ArrayList<>(documents));
        if (mode == Mode.TABLE) {
            createTable();
            // In table mode the table is refilled and put on top; the JSON text below is rebuilt
            // in every mode, so switching modes needs no new read.
            stackLayout.topControl = table.getControl();
        }
        jsonText.setText(documents.stream().map(this::json).collect(Collectors.joining(",\n")));
        stack.layout();
        updateRange();
    }

    private void updateRange() {
        final String of = total >= 0 ? " of " + total : "";
        // For example, "Documents 101 to 120 of 120", or "No documents of 0" when the count is
        // known and the page is empty.
        rangeLabel.setText(documents.isEmpty() ? "No documents" + (total >= 0 ? of : "")
                : "Documents " + (start + 1) + " to " + (start + documents.size()) + of);
        prevButton.setEnabled(start > 0);
        // With a known total, Next is enabled while documents remain: start 100 with 20 shown and
        // total 120 gives 120 < 120, so it is disabled. Without a total, Next stays enabled as
        // long as the page came back full.
        nextButton.setEnabled(total >= 0 ? start + documents.size() < total : documents.size() >= pageLimit);
        // The bar is laid out again because the label's text, and so its width, changes.
        rangeLabel.getParent().layout(true);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(final Mode mode) {
        this.mode = mode;
        modeButtons.forEach((m, button) -> button.setSelection(m == mode));
        // The table is made before it goes on top; otherwise table would still be null the first
        // time TABLE is chosen.
        if (mode == Mode.TABLE) {
            createTable();
        }
        stackLayout.topControl = mode == Mode.TREE ? tree.getControl() : mode == Mode.TABLE ? table.getControl() : jsonText;
        stack.layout();
    }

    public int getStart() {
        return start;
    }

    public long getTotal() {
        return total;
    }

    public List<Document2> getDocuments() {
        return documents;
    }

    public TreeViewer getTreeViewer() {
        return tree;
    }

    public DocsTableView getTable() {
        return table;
    }

    public Text getJsonText() {
        return jsonText;
    }

    public String getStatus() {
        return statusLabel.getText();
    }

    // ---- follow-up steps of the tasks

    void startProgress(final String text) {
        statusLabel.setText(text);
        // The wait cursor stays until stopProgress.
        setCursor(getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
    }

    void stopProgress() {
        if (!isDisposed()) {
            setCursor(null);
            // Only a progress text, which ends in "...", is cleared; a message or error set in the
            // meantime stays shown.
            if (statusLabel.getText().endsWith("...")) {
                statusLabel.setText("");
            }
        }
    }

    void showError(final String label, final Throwable error) {
        statusLabel.setText(label + " failed.");
        new ErrorDialogTask(getShell(), label, label + " failed.", error).run();
    }

    void showMessage(final String label, final String message) {
        statusLabel.setText(label + ": " + message);
    }

    void removeNode(final TreeNode node) {
        documents.remove(node);
        group.remove(node);
        // A total of -1 (unknown) or 0 is left as it is, so the count never goes below zero.
        if (total > 0) {
            total--;
        }
        showDocuments();
        showMessage("Delete Document", "1 document deleted.");
    }

    /** Selects the field with the path in the selected (or first) document. */
    void select(final String path) {
        // The selected document is looked up again among the shown documents by _id, because a new
        // read makes new node objects; with nothing selected, the first shown document is used.
        final Document2 doc = selectedDocument() != null ? findShown(selectedDocument()) : documents.isEmpty() ? null : documents.get(0);
        // A null or empty path selects the document itself; otherwise the dotted path is followed
        // down from it.
        final DocumentField field = doc == null ? null : path == null || path.isEmpty() ? doc : doc.resolveDotted(path);
        if (field != null) {
            tree.setSelection(new StructuredSelection(field), true);
        }
    }

    private Document2 findShown(final Document2 document) {
        return documents.stream().filter(d -> java.util.Objects.equals(d.getIdValue(), document.getIdValue())).findFirst().orElse(null);
    }

    /** Reads the shown page again from the server, with a new count. */
    @Override
    public void refresh() {
        // The count and the page read run at the same time; the page stays at the same start, so
        // the user stays where they were.
        operations.countAsync(getDisplay(), query, count -> {
            if (!isDisposed()) {
                total = count;
                updateRange();
            }
        });
        showRange(start, start + pageLimit);
    }

    /** A follow-up step that reports the change (or its error) and reads the page again. */
    private UiTask after(final String label, final Function<Long, String> message) {
        return new UiTask() {
            @Override
            public void run() {
                // The follow-up runs after the job, when the tab may already be closed.
                if (isDisposed()) {
                    return;
                }
                stopProgress();
                if (hasError()) {
                    showError(label, getError());
                } else {
                    refresh();
                    // The message is made from the number of changed documents that the job
                    // returned.
                    showMessage(label, message.apply(affectedCount));
                }
            }
        };
    }

    // ---- selection

    private List<Object> selection() {
        if (mode == Mode.TREE) {
            // JSON mode has no selection, so getOptions allows nothing there and the menu's
            // document items are disabled.
            return ((IStructuredSelection) tree.getSelection()).toList();
        }
        if (mode == Mode.TABLE && table != null) {
            return new ArrayList<>(table.getSelectedDocuments());
        }
        return List.of();
    }

    private DocumentField selectedField() {
        final List<Object> selection = selection();
        // A field counts as selected only when exactly one item is selected; with several, the
        // field jobs do nothing.
        return selection.size() == 1 && selection.get(0) instanceof DocumentField field ? field : null;
    }

    private Document2 selectedDocument() {
        final DocumentField field = selectedField();
        return field == null ? null : field.getReference();
    }

    private List<Document2> selectedDocuments() {
        return selection().stream().filter(o -> o instanceof Document2).map(o -> (Document2) o).collect(Collectors.toList());
    }

    private static boolean isId(final DocumentField field) {
        // True only for a top-level field whose name is the document's id name; nested fields of
        // that name are not treated as the _id.
        return field.getParent() instanceof Document2 doc && field.getName().equals(doc.getIdName());
    }

    @Override
    public DocumentOptions getOptions() {
        final List<Object> selection = selection();
        final List<Action> allowed = new ArrayList<>();
        if (selection.size() > 1) {
            // Several items allow only a joint delete, and only if every one of them is a whole
            // document.
            if (selection.stream().allMatch(o -> o instanceof Document2)) {
                allowed.add(Action.DELETE_MULTIPLE);
            }
        } else if (selection.size() == 1 && selection.get(0) instanceof DocumentField field) {
            allowed.add(Action.VIEW_DOCUMENT);
            allowed.add(Action.EDIT_DOCUMENT);
            // A whole document can be deleted or given a field; the _id field allows only viewing
            // and editing its document, so it can't be changed, removed or renamed here.
            if (field instanceof Document2) {
                allowed.add(Action.DELETE_DOCUMENT);
                allowed.add(Action.ADD_FIELD);
            } else if (!isId(field)) {
                allowed.add(Action.EDIT_VALUE);
                // An array element can be removed but not renamed, since its name is its index; a
                // field of an object allows both.
                if (field.getParent() instanceof DocumentNode) {
                    allowed.add(Action.REMOVE_ELEMENT);
                } else {
                    allowed.add(Action.REMOVE_FIELD);
                    allowed.add(Action.RENAME_FIELD);
                }
                // For example, an array field inside an object allows EDIT_VALUE, REMOVE_FIELD,
                // RENAME_FIELD and ADD_ELEMENT.
                if (field instanceof DocumentNode) {
                    allowed.add(Action.ADD_ELEMENT);
                } else if (field instanceof DocumentObject) {
                    allowed.add(Action.ADD_FIELD);
                }
            }
        }
        // In a read-only view DocumentOptions keeps only VIEW_DOCUMENT from this list.
        return new DocumentOptions(readOnly, allowed.toArray(new Action[0]));
    }

    @Override
    public boolean isModified() {
        return !readOnly;
    }

    @Override
    public void handleSelection() {
        if (isDisposed()) {
            return;
        }
        final DocumentField field = selectedField();
        final int count = selection().size();
        // The status line shows the document's key label for a document, a field's dotted path, or
        // the number of selected items when more than one is selected.
        statusLabel.setText(field != null ? (field instanceof Document2 ? "Document " + keyText(field) : field.getPath())
                : count > 1 ? count + " items selected" : "");
    }

    @Override
    public void resetSelection() {
        tree.setSelection(StructuredSelection.EMPTY);
        if (table != null) {
            // Setting the table's documents again is how its selection is reset here.
            table.setDocuments(documents);
        }
    }

    @Override
    public void runAction() {
        runAction.run();
    }

    @Override
    public void collapse() {
        tree.collapseAll();
    }

    @Override
    public void toggle(final boolean all) {
        for (final Object element : selection()) {
            // An expanded item is collapsed with everything below it; a collapsed one is opened
            // one level, or every level when all is true.
            if (tree.getExpandedState(element)) {
                tree.collapseToLevel(element, TreeViewer.ALL_LEVELS);
            } else {
                tree.expandToLevel(element, all ? TreeViewer.ALL_LEVELS : 1);
            }
        }
    }

    @Override
    public void copy(final CopyMode copyMode) {
        final DocumentField field = selectedField();
        if (field == null) {
            return;
        }
        // A path copies the dotted path; a document copies its JSON; any other field copies its
        // value as the value dialog would show it.
        final String text = copyMode == CopyMode.FIELD_PATH ? field.getPath()
                : field instanceof Document2 doc ? json(doc) : FieldValueDialog.textOf(field);
        final Clipboard clipboard = new Clipboard(getDisplay());
        clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
        // The clipboard is disposed once its contents are set.
        clipboard.dispose();
    }

    // ---- the Document menu's jobs

    @Override
    public void viewJson() {
        final DocumentField field = selectedField();
        if (field != null) {
            // A selected field shows its whole containing document, as the view holds it after
            // projection.
            new JsonTextDialog(getShell(), "View Document", false, json(field.getReference())).open();
        }
    }

    @Override
    public void editJson() {
        final DocumentField field = selectedField();
        if (field == null || readOnly) {
            return;
        }
        final Document2 shown = field.getReference();
        // The whole stored document is edited, not the projected one the view shows.
        final Document stored = operations.getCollection(operations.getConnection(), operations.getDatabase(),
                operations.getCollectionName()).find(new Document("_id", shown.getIdValue())).first();
        // The document was deleted since the page was read; the page is read again so the view
        // stops showing it.
        if (stored == null) {
            MessageDialog.openError(getShell(), "Edit Document", "The document is no longer in the collection.");
            refresh();
            return;
        }
        final JsonTextDialog dialog = new JsonTextDialog(getShell(), "Edit Document", true, stored.toJson(JSON));
        if (dialog.open() != Window.OK) {
            return;
        }
        final Document2 edited = dialog.getDocuments()[0];
        final DocumentField id = edited.getIdElement();
        // A changed _id is refused; if the edited text has no _id at all, the save still goes
        // ahead.
        if (id != null && !java.util.Objects.equals(id.getValue(), shown.getIdValue())) {
            MessageDialog.openError(getShell(), "Edit Document", "The _id of a document cannot be changed.");
            return;
        }
        final Document2[] results = new Document2[1];
        startProgress("Saving document...");
        // The saved document is read back through the query's projection, so it looks like the
        // other shown documents.
        operations.saveDocument(getDisplay(), shown, edited, (Document) query.getProjection(), results, new UiTask() {
            @Override
            public void run() {
                if (isDisposed()) {
                    return;
                }
                stopProgress();
                if (hasError()) {
                    showError("Edit Document", getError());
                } else if (results[0] == null) {
                    showMessage("Edit Document", "The document is no longer in the collection.");
                    refresh();
                } else {
                    // The read-back document replaces the old one at the same index, position and
                    // group, so no new page read is needed, and it is then selected again.
                    final int index = documents.indexOf(shown);
                    results[0].setPosition(shown.getPosition());
                    results[0].setContainer(group);
                    documents.set(index, results[0]);
                    showDocuments();
                    tree.setSelection(new StructuredSelection(results[0]), true);
                    showMessage("Edit Document", "Document updated.");
                }
            }
        });
    }

    @Override
    public void insertDocument() {
        if (readOnly) {
            return;
        }
        // The dialog starts with an empty object, and the text cursor can go on the blank line
        // inside it.
        final JsonTextDialog dialog = new JsonTextDialog(getShell(), "Insert Document", true, "{\n    \n}");
        if (dialog.open() != Window.OK) {
            return;
        }
        startProgress("Inserting document...");
        operations.insert(getDisplay(), dialog.getDocuments()[0], (result, error) -> {
            if (isDisposed()) {
                return;
            }
            stopProgress();
            if (error != null) {
                showError("Insert Document", error);
            } else {
                // The page is read again so the new document appears if it falls on the shown
                // page.
                refresh();
                showMessage("Insert Document", "Inserted the document with _id " + result.getValue() + ".");
            }
        });
    }

    @Override
    public void deleteDocument() {
        final DocumentField field = selectedField();
        // Only a whole document can be deleted here, and only once the user confirms.
        if (!(field instanceof Document2 doc) || readOnly
                || !MessageDialog.openConfirm(getShell(), "Delete Document", "Delete the document " + keyText(doc) + "?")) {
            return;
        }
        startProgress("Deleting document...");
        // The document is deleted by its _id alone; the follow-up task is given its node.
        operations.run(getDisplay(), () -> operations.delete(List.of(doc.getIdValue())),
                new RemoveDocumentTask(operations, this, "Delete Document", false, doc));
    }

    @Override
    public void deleteItems() {
        final List<Document2> selected = selectedDocuments();
        if (selected.isEmpty() || readOnly
                || !MessageDialog.openConfirm(getShell(), "Delete Documents", "Delete the " + selected.size() + " selected documents?")) {
            return;
        }
        // The _ids are collected on the UI thread, before the job runs in the background.
        final List<Object> ids = selected.stream().map(Document2::getIdValue).collect(Collectors.toList());
        startProgress("Deleting documents...");
        operations.run(getDisplay(), () -> operations.delete(ids), after("Delete Documents", n -> n + " documents deleted."));
    }

    @Override
    public void editValue() {
        final DocumentField field = selectedField();
        if (field == null || field instanceof Document2 || readOnly) {
            return;
        }
        final FieldValueDialog dialog = new FieldValueDialog(getShell(), "Edit Value / Type of " + field.getPath(), false, null, field);
        if (dialog.open() != Window.OK) {
            return;
        }
        final String path = field.getPath();
        startProgress("Updating value...");
        // The new value is set at the field's dotted path in the document the field belongs to.
        operations.run(getDisplay(), () -> operations.setValue(field.getReference(), path, dialog.getValue()),
                new ValueUpdateTask(operations, this, "Edit Value", true, path, field));
    }

    @Override
    public void addValue() {
        addElement();
    }

    @Override
    public void addField() {
        final DocumentField target = selectedField();
        if (!(target instanceof DocumentObject object) || readOnly) {
            return;
        }
        final FieldValueDialog dialog = new FieldValueDialog(getShell(), "Add Field", true, null, null);
        if (dialog.open() != Window.OK) {
            return;
        }
        // A name that is already used is refused before anything is written, so setting a value
        // can't overwrite an existing field.
        if (object.getChild(dialog.getName()) != null) {
            MessageDialog.openError(getShell(), "Add Field", "There is already a field " + dialog.getName() + ".");
            return;
        }
        // A top-level field is set by its bare name; a field inside an object gets the object's
        // path in front, for example "address" and "zip" give "address.zip".
        final String path = target instanceof Document2 ? dialog.getName() : target.getPath() + "." + dialog.getName();
        startProgress("Adding field...");
        operations.run(getDisplay(), () -> operations.setValue(target.getReference(), path, dialog.getValue()),
                new ValueUpdateTask(operations, this, "Add Field", true, path, target));
    }

    @Override
    public void addElement() {
        final DocumentField target = selectedField();
        // Only arrays take new elements; the value is appended to the end of the array.
        if (!(target instanceof DocumentNode) || readOnly) {
            return;
        }
        final FieldValueDialog dialog = new FieldValueDialog(getShell(), "Add Element to " + target.getPath(), false, null, null);
        if (dialog.open() != Window.OK) {
            return;
        }
        final String path = target.getPath();
        startProgress("Adding element...");
        operations.run(getDisplay(), () -> operations.pushValue(target.getReference(), path, dialog.getValue()),
                new ValueUpdateTask(operations, this, "Add Element", true, path, target));
    }

    /** Adds a field to the selected document, which the table then shows as a column. */
    @Override
    public void addColumn() {
        addField();
    }

    @Override
    public void removeField() {
        final DocumentField field = selectedField();
        // The _id can't be removed; array elements pass this check and are removed by rewriting
        // their array.
        if (field == null || field instanceof Document2 || isId(field) || readOnly
                || !MessageDialog.openConfirm(getShell(), "Remove Field", "Remove " + field.getPath() + " from the document?")) {
            return;
        }
        startProgress("Removing field...");
        operations.run(getDisplay(), () -> operations.removeField(field), new RemoveDocumentTask(operations, this, "Remove Field", true, field));
    }

    @Override
    public void renameField() {
        final DocumentField field = selectedField();
        // Array elements are refused because their name is their index, and the _id because it
        // can't be renamed.
        if (field == null || field instanceof Document2 || isId(field) || field.getParent() instanceof DocumentNode || readOnly) {
            return;
        }
        // A name must not be blank, must not contain '.' and must not start with '$'; a name used
        // by a sibling field is refused unless it is the field's own name.
        final InputDialog dialog = new InputDialog(getShell(), "Rename Field", "New name of " + field.getPath() + ":", field.getName(),
                text -> text.isBlank() || text.contains(".") || text.startsWith("$") ? "Enter a name without '.' that does not start with '$'."
                        : field.getParent() instanceof ContainerNode parent && parent.getChild(text) != null && !text.equals(field.getName())
                                ? "There is already a field " + text + "." : null);
        // Keeping the old name sends nothing to the server.
        if (dialog.open() != Window.OK || dialog.getValue().equals(field.getName())) {
            return;
        }
        startProgress("Renaming field...");
        operations.run(getDisplay(), () -> operations.renameField(field, dialog.getValue()),
                after("Rename Field", n -> field.getPath() + " renamed to " + dialog.getValue() + "."));
    }

    @Override
    public void showUpdateDialog(final boolean fromSelection) {
        if (readOnly) {
            return;
        }
        final JsonTextDialog dialog = new JsonTextDialog(getShell(), "Update Documents", true, new String[] { "Filter:", "Update:" },
                new String[] { filterText(fromSelection), "{ \"$set\": {  } }" });
        if (dialog.open() != Window.OK) {
            return;
        }
        final Document filter = operations.toBson(dialog.getDocuments()[0]);
        final Document update = operations.toBson(dialog.getDocuments()[1]);
        startProgress("Updating documents...");
        operations.run(getDisplay(), () -> operations.updateMatching(filter, update), after("Update", n -> n + " documents updated."));
    }

    @Override
    public void showDeleteDialog(final boolean fromSelection) {
        if (readOnly) {
            return;
        }
        final JsonTextDialog dialog = new JsonTextDialog(getShell(), "Delete Documents", true, new String[] { "Filter:" },
                new String[] { filterText(fromSelection) });
        // The user confirms a second time, since the filter may match many more documents than are
        // shown.
        if (dialog.open() != Window.OK
                || !MessageDialog.openConfirm(getShell(), "Delete Documents", "Delete all documents that match the filter?")) {
            return;
        }
        final Document filter = operations.toBson(dialog.getDocuments()[0]);
        startProgress("Deleting documents...");
        operations.run(getDisplay(), () -> operations.deleteMatching(filter), after("Delete", n -> n + " documents deleted."));
    }

    /** The filter of the selected documents (by _id), else the filter of the query. */
    private String filterText(final boolean fromSelection) {
        final List<Document2> selected = selectedDocuments();
        if (fromSelection && !selected.isEmpty()) {
            // For example, selecting documents with _ids 1 and 2 gives the filter { "_id": {
            // "$in": [1, 2] } }.
            return new Document("_id", new Document("$in", selected.stream().map(Document2::getIdValue).collect(Collectors.toList()))).toJson(JSON);
        }
        // A query filter that is not a driver Document falls back to "{}", which matches every
        // document.
        return query.getFilter() instanceof Document filter ? filter.toJson(JSON) : "{}";
    }
}
