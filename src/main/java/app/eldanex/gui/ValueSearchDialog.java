/*
 * Searches the collections of one database for a text and streams the matching fields into a
 * table. search starts a run on the ValueSearcher with two callbacks: each found batch is appended
 * to the results list, which is the table's input, and the completion callback restores the button
 * and reports the total or the error. Pressing Search again while a run is going stops it, and
 * closing the dialog stops it too. The results list, the text field and the status are exposed,
 * and setOptions sets the search controls from outside.
 */
package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.mongodb.client.MongoCollection;

import app.utils.SearchMode;
import app.utils.SearchResult;
import app.utils.ValueSearcher;
import t3.utils.connman.ConnectionConfig;
import t3.utils.query.options.FindOptions;

/**
 * Searches the fields of all documents in the collections of a database for a text (or regular
 * expression) in their names, values or both, and lists each matching field as it is found.
 */
public class ValueSearchDialog extends Dialog {

    /**
     * Combo labels in the order of the SearchMode constants: search turns the selected index into
     * a mode with SearchMode.values(), and setOptions selects by ordinal, so the two orders must
     * stay aligned.
     */
    private static final String[] MODES = { "Values and names", "Values", "Names" };

    private final ConnectionConfig connection;
    private final String database;
    private final ValueSearcher searcher = new ValueSearcher();
    /**
     * The table's input list; it is cleared at the start of each search and filled by the found
     * callback.
     */
    private final List<SearchResult> results = new ArrayList<>();
    private Text text;
    private Combo mode;
    private Button caseSensitive;
    private Button regex;
    private Button searchButton;
    private Label status;
    private TableViewer table;

    public ValueSearchDialog(final Shell parent, final ConnectionConfig connection, final String database) {
        super(parent);
        this.connection = connection;
        this.database = database;
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText("Value Search - " + database);
    }

    @Override
    protected Point getInitialSize() {
        return new Point(760, 520);
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        // Five columns: the first row holds the label, text field, mode combo and both check
        // boxes, and the table and status span all five.
        area.setLayout(new GridLayout(5, false));
        new Label(area, SWT.NONE).setText("Find:");
        text = new Text(area, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text.setData("name", "text");
        // Pressing Enter in the text field starts a search, as the Search button does.
        text.addListener(SWT.DefaultSelection, e -> search());
        mode = new Combo(area, SWT.READ_ONLY);
        mode.setItems(MODES);
        mode.select(0);
        caseSensitive = new Button(area, SWT.CHECK);
        caseSensitive.setText("Case sensitive");
        regex = new Button(area, SWT.CHECK);
        regex.setText("Regular expression");
        table = new TableViewer(area, SWT.BORDER | SWT.FULL_SELECTION);
        table.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));
        table.getTable().setHeaderVisible(true);
        table.getTable().setLinesVisible(true);
        table.setContentProvider(ArrayContentProvider.getInstance());
        column("Collection", 140, r -> r.getCollection());
        column("Field", 200, r -> r.getField().getPath());
        // Scalar values print through String.valueOf, so a null value shows as "null"; other
        // fields use their toString.
        column("Value", 300, r -> r.getField().isScalar() ? String.valueOf(r.getField().getValue()) : r.getField().toString());
        column("Type", 90, r -> r.getField().getFieldType().getDescription());
        table.setInput(results);
        status = new Label(area, SWT.NONE);
        status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
        return area;
    }

    private void column(final String title, final int width, final java.util.function.Function<SearchResult, String> label) {
        final TableViewerColumn column = new TableViewerColumn(table, SWT.LEFT);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(final Object element) {
                return label.apply((SearchResult) element);
            }
        });
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // The Search button is the default button and uses CLIENT_ID, which buttonPressed turns
        // into search(); its label reads Stop while a search runs.
        searchButton = createButton(parent, IDialogConstants.CLIENT_ID, "Search", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
    }

    @Override
    protected void buttonPressed(final int buttonId) {
        if (buttonId == IDialogConstants.CLIENT_ID) {
            search();
        } else {
            super.buttonPressed(buttonId);
        }
    }

    @Override
    public boolean close() {
        // Stops a running search before the dialog goes away.
        searcher.stop();
        return super.close();
    }

    /** Starts the search, or stops the one that runs. */
    public void search() {
        if (searcher.isRunning()) {
            searcher.stop();
            return;
        }
        if (text.getText().isEmpty()) {
            status.setText("Enter the text to find.");
            return;
        }
        results.clear();
        table.refresh();
        // Collections whose names start with "system." are left out, and the rest are searched in
        // name order. For example, with orders, system.views and customers, customers is searched
        // before orders and the status says 2 collections.
        final List<MongoCollection<Document>> collections = connection.getDatabase(database).listCollectionNames().into(new ArrayList<>())
                .stream().filter(n -> !n.startsWith("system.")).sorted()
                .map(n -> connection.getDatabase(database).getCollection(n)).collect(Collectors.toList());
        final SearchMode searchMode = SearchMode.values()[mode.getSelectionIndex()];
        status.setText("Searching " + collections.size() + " collections...");
        searchButton.setText("Stop");
        searcher.search(collections, text.getText(), caseSensitive.getSelection(), regex.getSelection(), new FindOptions(),
                found -> {
                    // The dialog may close before the callbacks run, so both callbacks check that
                    // the table still exists before touching any widget.
                    if (!table.getTable().isDisposed()) {
                        results.addAll((List<SearchResult>) found);
                        table.refresh();
                        status.setText(results.size() + " matching fields so far...");
                    }
                }, () -> {
                    if (!table.getTable().isDisposed()) {
                        searchButton.setText("Search");
                        // getError is non-null after a failed run; otherwise the final count of
                        // matching fields is shown.
                        status.setText(searcher.getError() != null ? "The search failed: " + searcher.getError().getMessage()
                                : results.size() + " matching fields.");
                    }
                }, searchMode);
    }

    /**
     * Returns the same list the table shows, not a copy.
     */
    public List<SearchResult> getResults() {
        return results;
    }

    public Text getText() {
        return text;
    }

    public String getStatus() {
        return status.getText();
    }

    /** Sets the search options: mode, case sensitivity and regular expression. */
    public void setOptions(final SearchMode searchMode, final boolean matchCase, final boolean useRegex) {
        mode.select(searchMode.ordinal());
        caseSensitive.setSelection(matchCase);
        regex.setSelection(useRegex);
    }
}
