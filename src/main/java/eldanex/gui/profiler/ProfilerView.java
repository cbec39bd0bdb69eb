/*
 * Builds a tab with the settings bar above a results area of table, paging buttons, page label,
 * layout combo and open-in buttons. Profiling settings are read and written on the background
 * pool, and each result is posted to the UI thread through showStatus. Operations are loaded
 * through the service, which is passed this view, and each page or error is shown by showResult.
 * The session from DocumentsView holds the page number, total and more flag that showResult turns
 * into the paging controls, while shown keeps the current page so a layout switch regroups it
 * without a new load.
 */
package eldanex.gui.profiler;

import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.eldanex.gui.openin.OpenInHandler;
import t3.utils.concurrent.BackgroundExecutor;
import t3.utils.concurrent.FutureTracker;
import t3.utils.connman.ConnectionConfig;
import t3.utils.docsview.DocumentOptions;
import t3.utils.docsview.DocumentState;
import t3.utils.docsview.DocumentsView;
import t3.utils.docsview.ResultSession;
import t3.utils.query.model.QueryDefinition;

/**
 * The query profiler of a database, shown in a tab: its profiling settings (read and set with the
 * profile command) and the operations recorded in its system.profile collection, newest first,
 * a page at a time, as rows or grouped. A selected operation's query can be opened elsewhere.
 */
public class ProfilerView extends DocumentsView implements OpenInHandler {

    private final ConnectionConfig connection;
    private final String database;
    private final ProfilerService service = new ProfilerService();
    private final ProfilerControls controls;
    /** The results area: the table with its paging row. */
    final Composite container;
    private final Table table;
    private ColumnDefinition columns;
    private ResultsViewType viewType = ResultsViewType.RESULTS_TABLE;
    /**
     * Never null; it holds the current page's documents so the layout switch and clearResults can
     * refill the table without a server request.
     */
    private List<Document> shown = List.of();
    private final Label pageLabel;
    private final Button previous;
    private final Button next;
    private final ShellTab openIn;

    public ProfilerView(Composite parent, ConnectionConfig connection, String database) {
        super(parent, SWT.NONE);
        this.connection = connection;
        this.database = database;
        setLayout(new GridLayout(1, false));
        controls = new ProfilerControls(this, this);
        container = new Composite(this, SWT.NONE);
        // Five columns hold Previous, Next, the page label (which takes spare width), the layout
        // combo and the open-in buttons, with the table spanning all five above them.
        container.setLayout(new GridLayout(5, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        table = new Table(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));
        columns = new ColumnDefinition(table, viewType);
        // The listener gets the same ColumnDefinition the view keeps; setType changes it in place,
        // so the listener still sees its message after a layout switch.
        table.addPaintListener(new ProfilerPaintListener(columns));
        previous = new Button(container, SWT.PUSH);
        previous.setText("< Previous");
        // Previous and Next ask for the page one step from the session's current one; loadPage
        // ignores a step that would go below page 0.
        previous.addListener(SWT.Selection, e -> loadPage(-1));
        next = new Button(container, SWT.PUSH);
        next.setText("Next >");
        next.addListener(SWT.Selection, e -> loadPage(1));
        pageLabel = new Label(container, SWT.NONE);
        pageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Combo layout = new Combo(container, SWT.READ_ONLY);
        layout.setItems("Operations", "Grouped by query");
        layout.select(0);
        // Index 0 selects the row layout, any other index the grouped one.
        layout.addListener(SWT.Selection, e -> setViewType(layout.getSelectionIndex() == 0
                ? ResultsViewType.RESULTS_TABLE : ResultsViewType.GROUP_BY_TABLE));
        openIn = new ShellTab(container, SWT.NONE, this);
        // getOpenInQuery depends on the selection, so each selection change refreshes the open-in
        // buttons.
        table.addListener(SWT.Selection, e -> openIn.updateButtons());
        // The constructor ends by reading the settings and the first page, so the tab fills
        // without any user action.
        refresh();
    }

    public String getDatabase() {
        return database;
    }

    /** Reads the profiling settings and loads the first page of profiled operations. */
    @Override
    public void refresh() {
        // Both service calls run off the UI thread; a RuntimeException is captured in the result
        // instead of escaping the task, so it reaches the status line as an error.
        BackgroundExecutor.POOL.submit(() -> {
            ProfilingResult result;
            try {
                byte flags = service.getProfilingFlags(connection, database);
                result = new ProfilingResult(flags, service.getProfilingStatus(connection, database));
            } catch (RuntimeException e) {
                result = new ProfilingResult(e);
            }
            // An effectively final copy lets the posted lambda capture the result.
            ProfilingResult done = result;
            // Skips posting once the tab is closed; showStatus checks again because the tab may
            // close before the posted runnable runs.
            if (!isDisposed()) {
                getDisplay().asyncExec(() -> showStatus(done));
            }
        });
        // The document load starts at once, alongside the settings read rather than after it.
        loadDocuments();
    }

    private void showStatus(ProfilingResult result) {
        if (isDisposed()) {
            return;
        }
        if (result.hasError()) {
            controls.showError(result.getError().getMessage());
        } else {
            controls.showStatus(result.status, result.flags, service.getStatusMessage(result.status));
        }
    }

    private void loadDocuments() {
        // Reads system.profile with an empty filter sorted by ts descending, so page 0 holds the
        // newest operations.
        QueryDefinition query = new QueryDefinition(database, "system.profile", new Document(), new Document("ts", -1));
        service.startLoadingDocuments(connection, query, pageLimit, 0, this);
    }

    private void loadPage(int step) {
        ResultSession session = getSession();
        // With no session nothing loads; on page 0, Previous gives 0 + -1 = -1, which fails the
        // check.
        if (session != null && session.getPageNo() + step >= 0) {
            service.loadPage(connection, session.getQuery(), session.getPageNo() + step, pageLimit, 0, this);
        }
    }

    /** Shows a loaded page, or its error, in the table. */
    void showResult(DocumentsResult result) {
        if (result.hasError()) {
            shown = List.of();
            columns.showMessage(result.getErrorMessage());
        } else {
            shown = result.getItems();
            columns.fill(shown);
        }
        ResultSession session = getSession();
        // Previous is enabled only past the first page, Next only while the session reports more
        // pages.
        previous.setEnabled(session != null && session.getPageNo() > 0);
        next.setEnabled(session != null && session.hasMore());
        // The page count rounds up: a total of 250 with pageLimit 100 gives (250 + 99) / 100 = 3,
        // so "Page 1 of 3 (250 operations)"; a total of 0 still shows one page, and a negative
        // total leaves out the "of" part.
        pageLabel.setText(session == null ? "" : "Page " + (session.getPageNo() + 1)
                + (session.getTotal() >= 0 ? " of " + Math.max(1, (session.getTotal() + pageLimit - 1) / pageLimit)
                        + " (" + session.getTotal() + " operations)" : ""));
        openIn.updateButtons();
        // The page label's text length changes, so the results area is laid out again.
        container.layout(true, true);
    }

    private void setViewType(ResultsViewType type) {
        viewType = type;
        // Rebuilds the columns and refills from the kept page, so switching layout sends no
        // request to the server.
        columns.setType(type);
        columns.fill(shown);
    }

    /** Stops the running load and empties the table. */
    void clearResults() {
        FutureTracker.cancel(getSession());
        // Without a session the progress listener discards late pages, since it shows results only
        // for the view's current session.
        setSession(null);
        shown = List.of();
        // Filling with an empty list also restores the default message, which then paints in the
        // empty table.
        columns.fill(shown);
    }

    void setProfilingChecked(boolean checked) {
        controls.profiling.setSelection(checked);
    }

    void setFilterChecked(boolean checked) {
        controls.filter.setSelection(checked);
    }

    /** Sets the profiling level (and filter, when checked) as the controls show them, then shows the new state. */
    void applySettings() {
        // The license check comes before anything is read or sent, so without the feature nothing
        // changes.
        if (!LicenseState.isFeatureAllowed(getShell(), Feature.QUERY_PROFILER)) {
            return;
        }
        // Widget values are read here on the UI thread because the background task below must not
        // touch the widgets.
        boolean on = controls.profiling.getSelection();
        Document filter;
        try {
            // The filter is parsed only when its checkbox is ticked and the text is not blank,
            // otherwise null is sent; invalid JSON is reported in the status line and nothing is
            // sent.
            filter = controls.filter.getSelection() && !controls.filterText.getText().isBlank()
                    ? Document.parse(controls.filterText.getText()) : null;
        } catch (RuntimeException e) {
            controls.showError("The filter is not valid JSON: " + e.getMessage());
            return;
        }
        BackgroundExecutor.POOL.submit(() -> {
            ProfilingResult result;
            try {
                // The flags are read again with the change, so the shown state carries the current
                // permissions along with the status setProfilingStatus returns.
                result = new ProfilingResult(service.getProfilingFlags(connection, database),
                        service.setProfilingStatus(connection, database, filter, on));
            } catch (RuntimeException e) {
                result = new ProfilingResult(e);
            }
            ProfilingResult done = result;
            if (!isDisposed()) {
                getDisplay().asyncExec(() -> showStatus(done));
            }
        });
    }

    /** The selected operation's find query (database, collection and filter), or null. */
    @Override
    public QueryDefinition getOpenInQuery() {
        TableItem[] selection = table.isDisposed() ? new TableItem[0] : table.getSelection();
        // Returns null when nothing is selected, the row has no document, or its namespace has no
        // dot.
        if (selection.length == 0 || !(selection[0].getData() instanceof Document operation)
                || !(operation.get("ns") instanceof String ns) || !ns.contains(".")) {
            return null;
        }
        Document command = operation.get("command", new Document());
        // Splits the namespace at its first dot, so "shop.orders.archive" gives database "shop"
        // and collection "orders.archive"; filter and sort come from the command, as empty
        // documents when absent, so a grouped row, which has no command, gives an empty filter.
        return new QueryDefinition(ns.substring(0, ns.indexOf('.')), ns.substring(ns.indexOf('.') + 1),
                command.get("filter", new Document()), command.get("sort", new Document()));
    }

    @Override
    public void showRange(int start, int end) {
        // Only start is used: the table scrolls so that row is at the top.
        table.setTopIndex(start);
    }

    @Override
    public void resetSelection() {
        table.deselectAll();
    }

    @Override
    public void runAction() {
        refresh();
    }

    /** The rows have nothing to collapse. */
    @Override
    public void collapse() {
    }

    /** The rows have nothing to expand. */
    @Override
    public void toggle(boolean all) {
    }

    @Override
    public DocumentOptions getOptions() {
        return new DocumentOptions(true, DocumentState.Action.VIEW_DOCUMENT);
    }

    /** The profiled operations cannot be edited. */
    @Override
    public boolean isModified() {
        return false;
    }
}
