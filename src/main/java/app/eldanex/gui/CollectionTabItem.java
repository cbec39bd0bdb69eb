package app.eldanex.gui;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.conversions.Bson;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.eldanex.gui.bookmark.QueryBarMode;
import t3.eldanex.gui.bookmark.StoredQuery;
import t3.eldanex.gui.query.QueryRegistry;
import t3.eldanex.gui.query.SavedQuery;
import t3.eldanex.gui.querydialog.SaveableQueryDialog;
import t3.eldanex.mongodb.editor.QueryEditor;
import t3.utils.connman.ConnectionConfig;
import t3.utils.docsview.DocumentOperations;
import t3.utils.docsview.DocumentViewer;
import t3.utils.history.gui.bookmark.BookmarkDialog;
import t3.utils.history.gui.bookmark.BookmarkKind;
import t3.utils.history.gui.bookmark.BookmarkTab;
import t3.utils.plan.ExplainVerbosity;
import t3.utils.plan.ui.ExplainPanel;
import t3.utils.query.QueryUtils;
import t3.utils.query.options.FindOptions;
import t3.utils.swt.views.ViewPartBase;
import t3.utils.tabs.NamedArguments;
import t3.utils.tabs.Tab;
import t3.utils.widgets.tabs.TabContext;

/**
 * The tab that shows one collection (or view), made by a {@link CollectionTab} from the
 * arguments "context" (the {@link TabContext}), "connection" (the open {@link ConnectionConfig}),
 * "database", "collection" and "view" (true for a read-only view): the breadcrumb header, the
 * query bar and the documents of the query.
 */
public class CollectionTabItem implements Tab {

    /**
     * Key of the widget data that maps a viewer back to its tab, and the prefix of the builder
     * split's id.
     */
    private static final String KEY = CollectionTabItem.class.getName();

    private final TabContext context;
    private final ConnectionConfig connection;
    private final String database;
    private final String collection;
    private final CollectionHeaderPanel header;
    private final QueryToolBar queryBar;
    private final DocumentViewer viewer;
    private final ColumnDefinition columns;
    private final QueryEditor builder;
    private final CTabItem item;
    private File file;
    /** The name the tab's query was saved or loaded under (File &gt; Save query), or null. */
    private String queryName;

    /** The tab's part: File &gt; Load query, Save query and Save query as work on its query bar. */
    private final class QueryPart extends DocumentViewer implements SaveableQueryDialog {

        QueryPart(final Composite parent, final DocumentOperations operations, final boolean readOnly) {
            super(parent, SWT.NONE, operations, readOnly);
        }

        /** Picks a saved find, listed as the Query Manager lists it, and runs it in the tab of its collection. */
        @Override
        public void loadQuery() {
            // Wraps a saved query so the dialog lists it through toString, e.g. "byCity  (find,
            // shop.orders)".
            record Pick(SavedQuery query) implements StoredQuery {
                @Override
                public String toString() {
                    return query.getName() + "  (" + query.getType() + ", " + query.getDatabase() + "." + query.getCollection() + ")";
                }
            }
            // Only finds are offered because the query bar runs finds.
            final List<Pick> saved = QueryRegistry.INSTANCE.getSavedQueries().stream().filter(q -> q.getType().equals("find")).map(Pick::new).toList();
            if (saved.isEmpty()) {
                MessageDialog.openInformation(getShell(), "Load query", "No find query is saved yet.");
                return;
            }
            new BookmarkDialog(getShell(), BookmarkTab.EXPORT_QUERY_TAB, BookmarkKind.BOOKMARK, Optional.empty(), saved, QueryBarMode.FIND,
                    (entry, accept) -> AppWindow.getInstance().runSavedQuery(((Pick) entry).query()), null, null).open();
        }

        @Override
        public void saveQuery() {
            // With a name kept from a load or an earlier save, the query is overwritten without
            // asking; with null, a name is asked for.
            saveNamedQuery(queryName);
        }

        @Override
        public void saveQueryAs() {
            saveNamedQuery(null);
        }
    }

    /** The Collection menu's target when no collection tab is active: the tree's selection. */
    static CollectionTabItem forTreeSelection() {
        return new CollectionTabItem();
    }

    /**
     * All fields are null here. Only exportCollection, addView, copyCollection and copyIndex work
     * on this target.
     */
    private CollectionTabItem() {
        context = null;
        connection = null;
        database = null;
        collection = null;
        header = null;
        queryBar = null;
        viewer = null;
        columns = null;
        builder = null;
        item = null;
    }

    public CollectionTabItem(final CollectionTab factory, final NamedArguments args) {
        context = (TabContext) args.get("context");
        connection = (ConnectionConfig) args.get("connection");
        database = (String) args.get("database");
        collection = (String) args.get("collection");
        final boolean view = Boolean.TRUE.equals(args.get("view"));
        // A view, or a read-only connection, makes the documents read-only and the header not
        // writable.
        final boolean readOnly = view || connection.getSettings().isReadOnly();
        viewer = new QueryPart(context.getContext(), new DocumentOperations(connection, database, collection), readOnly);
        // Set before anything else uses the viewer, so that of and find can map it back to this
        // tab.
        viewer.setData(KEY, this);
        header = new CollectionHeaderPanel(viewer, connection, database, collection, view, !readOnly);
        header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        queryBar = new QueryToolBar(viewer, this::run, this::explain);
        queryBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The visual query builder (hidden until Collection > Show Visual Query Builder) above the results.
        builder = new QueryEditor(viewer, this::fieldNames, this::applyBuilder);
        // The builder is made on the viewer, then moved into the first pane of the split and
        // hidden; the results fill the second pane.
        columns = new ColumnDefinition(viewer, KEY + ".builder", parent -> {
            builder.setParent(parent);
            builder.setVisible(false);
            return builder;
        }, parent -> {
            final Composite results = new Composite(parent, SWT.NONE);
            final GridLayout layout = new GridLayout(1, false);
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            results.setLayout(layout);
            viewer.createContents(results);
            return results;
        });
        columns.sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        item = context.addTab(collection, viewer);
        item.setToolTipText(connection.getProfile().getDisplayName() + " - " + database + "." + collection);
        // The tab opens with the bar's initial query already run.
        run();
    }

    /** The collection tab that shows the part, or null when the part is not one. */
    public static CollectionTabItem of(final ViewPartBase part) {
        // A part that is not a collection tab has no data under KEY, so this gives null.
        return part == null || part.isDisposed() ? null : (CollectionTabItem) part.getData(KEY);
    }

    /** The open tab of the collection in the tab area, or null. */
    public static CollectionTabItem find(final TabContext context, final ConnectionConfig connection, final String database, final String collection) {
        for (final ViewPartBase part : context.getParts()) {
            final CollectionTabItem tab = of(part);
            // Connections are compared by identity, so an equal but distinct ConnectionConfig
            // counts as another tab.
            if (tab != null && tab.connection == connection && tab.database.equals(database) && tab.collection.equals(collection)) {
                return tab;
            }
        }
        return null;
    }

    /** Runs the query of the bar; a query that does not parse shows its error instead. */
    public void run() {
        final FindOptions find = queryBar.getFindOptions();
        if (find != null) {
            // The viewer gets run itself as its reload action, so a reload parses the bar again.
            viewer.setQuery(find, this::run);
            viewer.load();
            try {
                // Only the filter goes into the recent list, under an empty name; projection,
                // sort, skip and limit are not kept there.
                t3.eldanex.gui.query.QueryRegistry.INSTANCE.addRecent(new t3.eldanex.gui.query.SavedQuery("", "find",
                        find.getFilter().toBsonDocument().toJson(), database, collection));
            } catch (IOException e) {
                // A failure to record the recent query is only logged; the documents are still
                // loaded.
                org.pmw.tinylog.Logger.warn(e, "Cannot keep the recent query");
            }
        }
    }

    /** Explains the tab's query in a tab of its own, in the verbosity that the panel offers. */
    public void explain() {
        final FindOptions find = queryBar.getFindOptions();
        // Nothing happens without a parsed query or the licensed feature.
        if (find == null || !LicenseState.checkFeature(context.getShell(), Feature.VISUAL_EXPLAIN)) {
            return;
        }
        final ViewPartBase part = new ViewPartBase(context.getContext(), SWT.NONE) {
        };
        part.setLayout(new FillLayout());
        final ExplainPanel panel = new ExplainPanel(part, connection, database, collection);
        context.addTab("Explain " + collection, part);
        panel.explain((Document) find.getFilter(), ExplainVerbosity.EXECUTION_STATS);
    }

    public void select() {
        context.select(viewer);
    }

    /** Puts the focus on the query text, all of it selected. */
    public void focusQuery() {
        queryBar.getQueryText().setFocus();
        queryBar.getQueryText().selectAll();
    }

    public ConnectionConfig getConnection() {
        return connection;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    public CollectionHeaderPanel getHeader() {
        return header;
    }

    public QueryToolBar getQueryBar() {
        return queryBar;
    }

    public DocumentViewer getViewer() {
        return viewer;
    }

    /** The split between the visual query builder and the results. */
    public ColumnDefinition getColumnDefinition() {
        return columns;
    }

    public QueryEditor getQueryEditor() {
        return builder;
    }

    /** The visual query builder's Apply: its query, projection and sort go into the query bar and run. */
    private void applyBuilder(final String query, final String projection, final String sort) {
        // The builder gives only the query, projection and sort; skip and limit stay as the bar
        // has them.
        queryBar.setQuery(query, projection, sort, queryBar.getSkip().getSelection(), queryBar.getLimit().getSelection());
        run();
    }

    /** The top-level field names of the documents shown, sorted, offered by the query builder. */
    private String[] fieldNames() {
        // A TreeSet drops duplicates and sorts, e.g. documents with fields {a, b} and {b, c} give
        // a, b, c.
        final java.util.TreeSet<String> names = new java.util.TreeSet<>();
        for (final app.utils.document.Document2 document : viewer.getDocuments()) {
            for (final Object field : document.getChildren()) {
                names.add(((app.utils.document.DocumentField) field).getName());
            }
        }
        return names.toArray(new String[0]);
    }

    public CTabItem getItem() {
        return item;
    }

    /** Asks for a saved query file and runs the query it holds. */
    public void loadQuery() {
        final FileDialog dialog = new FileDialog(viewer.getShell(), SWT.OPEN);
        dialog.setFilterExtensions(new String[] { "*.json", "*.*" });
        final String path = dialog.open();
        if (path != null) {
            loadQuery(new File(path));
        }
    }

    /** Fills the query bar from the file (query, projection, sort, skip, limit) and runs it. */
    public void loadQuery(final File source) {
        try {
            // This reads the keys that saveQuery writes. A missing skip or limit gives 0, and a
            // missing key gives null in the bar.
            final Document saved = Document.parse(Files.readString(source.toPath(), StandardCharsets.UTF_8));
            queryBar.setQuery(json(saved.get("query")), json(saved.get("projection")), json(saved.get("sort")),
                    saved.getInteger("skip", 0), saved.getInteger("limit", 0));
            // The file and the tab title, e.g. "orders - q.json", change only after the query was
            // read.
            file = source;
            item.setText(collection + " - " + source.getName());
            run();
        } catch (IOException | RuntimeException e) {
            MessageDialog.openError(viewer.getShell(), "Load file", "Cannot read the query from " + source + ":\n\n" + e.getMessage());
        }
    }

    /** Saves the query of the bar to its file; asks for the file when there is none yet or {@code ask}. */
    public void saveQuery(final boolean ask) {
        File target = file;
        // ask is Save As: it always asks, even when the tab already has a file.
        if (target == null || ask) {
            final FileDialog dialog = new FileDialog(viewer.getShell(), SWT.SAVE);
            dialog.setFilterExtensions(new String[] { "*.json" });
            dialog.setFileName(collection + "-query.json");
            dialog.setOverwrite(true);
            final String path = dialog.open();
            // On cancel, the tab's file stays as it was.
            if (path == null) {
                return;
            }
            target = new File(path);
        }
        saveQuery(target);
    }

    /** Writes the query of the bar to the file; a query that does not parse is not saved. */
    public void saveQuery(final File target) {
        final FindOptions find = queryBar.getFindOptions();
        // A query that does not parse is not written, and no message is shown.
        if (find == null) {
            return;
        }
        final Document saved = new Document("query", find.getFilter()).append("projection", find.getProjection())
                .append("sort", find.getSort()).append("skip", find.getSkip()).append("limit", find.getLimit());
        try {
            Files.writeString(target.toPath(), saved.toJson(JsonWriterSettings.builder().indent(true).build()), StandardCharsets.UTF_8);
            // The tab takes the new file only after the write succeeded.
            file = target;
            item.setText(collection + " - " + target.getName());
        } catch (IOException e) {
            MessageDialog.openError(viewer.getShell(), "Save file", "Cannot write " + target + ":\n\n" + e.getMessage());
        }
    }

    /**
     * Saves the find of the bar in the saved queries (the Query Manager's store) under the name; with
     * none, asks for one (a name in use is overwritten only when the user agrees).
     */
    private void saveNamedQuery(final String name) {
        final FindOptions find = queryBar.getFindOptions();
        if (find == null) {
            return;
        }
        String named = name;
        // A given name is overwritten without asking; a typed name is overwritten only when it
        // exists and the user agrees.
        boolean overwrite = name != null;
        if (named == null) {
            final InputDialog ask = new InputDialog(viewer.getShell(), "Save Query", "Query name:", "", QueryRegistry::checkName);
            if (ask.open() != Window.OK) {
                return;
            }
            named = ask.getValue();
            overwrite = QueryRegistry.INSTANCE.findItem(named, "find") != null;
            if (overwrite && !MessageDialog.openQuestion(viewer.getShell(), "Name already in use",
                    "A query of this type named \"" + named + "\" already exists. Do you want to overwrite it?")) {
                return;
            }
        }
        try {
            QueryRegistry.INSTANCE.store(new SavedQuery(named, "find", findText(find), database, collection), overwrite);
            // The name is kept only after the store succeeded.
            queryName = named;
        } catch (IOException | IllegalArgumentException e) {
            MessageDialog.openError(viewer.getShell(), "Save Query", e.getMessage());
        }
    }

    /** The find as a saved query's text: a find statement with its projection, sort, skip and limit, as QueryUtils reads it. */
    public String findText(final FindOptions find) {
        // Example: filter {"a": 1}, sort {"b": -1}, skip 0 and limit 10 give
        // db.getCollection("orders").find({"a": 1}).sort({"b": -1}).limit(10). A missing
        // projection or sort and a zero skip or limit are left out.
        return "db.getCollection(\"" + collection + "\").find(" + json(find.getFilter()) + (find.getProjection() == null ? "" : ", " + json(find.getProjection()))
                + ")" + (find.getSort() == null ? "" : ".sort(" + json(find.getSort()) + ")") + (find.getSkip() == 0 ? "" : ".skip(" + find.getSkip() + ")")
                + (find.getLimit() == 0 ? "" : ".limit(" + find.getLimit() + ")");
    }

    /**
     * Puts a saved or recent find into the query bar: a find statement whole, another text (a filter) as
     * the query alone. A saved query's name is kept for File &gt; Save query.
     */
    public void setQuery(final SavedQuery query) {
        final t3.utils.model.query.FindOptions find = QueryUtils.parse(query.getQueryText());
        if (find == null) {
            // Text that is not a find statement becomes the query alone, with no projection or
            // sort and a skip and limit of 0.
            queryBar.setQuery(query.getQueryText(), null, null, 0, 0);
        } else {
            // Blank options give a skip and limit of 0.
            final Document options = Document.parse(find.getOptions().isBlank() ? "{}" : find.getOptions());
            queryBar.setQuery(find.getQuery(), find.getProjection(), find.getSort(), options.getInteger("skip", 0), options.getInteger("limit", 0));
        }
        // Recent queries are stored under an empty name, which becomes null, so File > Save query
        // asks for a name.
        queryName = query.getName() == null || query.getName().isBlank() ? null : query.getName();
    }

    private static String json(final Object part) {
        // Bson is written in shell mode, any other value through toString, and null stays null.
        return part instanceof Bson bson ? bson.toBsonDocument().toJson(JsonWriterSettings.builder().outputMode(JsonMode.SHELL).build())
                : part == null ? null : Objects.toString(part);
    }

    public void addView() {
        AppWindow.getInstance().addView();
    }

    /** Collection &gt; Export...: the export wizard for the result of the tab's current query. */
    public void exportCollection() {
        // The tree-selection target has no query bar, so this opens the plain export of the
        // selection.
        if (queryBar == null) {
            AppWindow.getInstance().openExport();
            return;
        }
        final FindOptions find = queryBar.getFindOptions();
        final t3.utils.export.source.FindSource source = new t3.utils.export.source.FindSource(connection, database, collection);
        if (find != null) {
            source.setQuery(toJson(find.getFilter()));
            source.setProjection(toJson(find.getProjection()));
            source.setSort(toJson(find.getSort()));
            // The shown text is the filter JSON, or stays unset when the query does not parse.
            source.setText(source.getQuery());
        }
        AppWindow.getInstance().openExport(source, t3.utils.export.options.ExportOptionsFactory.createFindOptions());
    }

    private static String toJson(final Bson bson) {
        // A missing part gives an empty string, not null.
        return bson == null ? "" : bson.toBsonDocument().toJson();
    }

    public void copyCollection() {
        AppWindow.getInstance().copyCollections();
    }

    public void copyIndex() {
        AppWindow.getInstance().copyIndexes();
    }
}
