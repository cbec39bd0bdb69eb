package t3.utils.plan.ui;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.connman.ConnectionConfig;
import t3.utils.plan.ExplainPlan;
import t3.utils.plan.ExplainVerbosity;
import t3.utils.plan.ui.basic.NodeTreeTabItem;
import t3.utils.plan.ui.extended.CanvasContainer;

/**
 * The Explain panel of a collection: explains a find query through the driver and draws the plan
 * the server chose, with its numbers; clicking a stage shows its help, "As text" the plain-text
 * plan. Given the connection, database and collection; the query comes through explain(...).
 * In a CTabFolder it explains again when its tab is selected.
 */
public class ExplainPanel extends Composite {

    private final ConnectionConfig connection;
    private final String database;
    private final String collection;
    /** The filter of the find query that is explained, or null before the first explain. */
    Document query;
    private ExplainVerbosity verbosity = ExplainVerbosity.QUERY_PLANNER;
    /** Counts the explains started; only the result of the latest one is shown. */
    private int generation;
    private final Combo verbosityCombo;
    private final Button explainButton;
    private final Button statsButton;
    private final Label status;
    private final PlanViewer viewer;
    private final Text details;

    public ExplainPanel(Composite parent, ConnectionConfig connection, String database, String collection) {
        super(parent, SWT.NONE);
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        // Five columns: the four controls and the status label, which takes the spare width.
        setLayout(new GridLayout(5, false));
        explainButton = new Button(this, SWT.PUSH);
        explainButton.setText("Explain");
        explainButton.addSelectionListener(new ExplainWidgetListener(this));
        verbosityCombo = new Combo(this, SWT.READ_ONLY);
        // Items are added in enum order, so a combo index equals the verbosity's ordinal;
        // explain() and runExplain() rely on that.
        for (ExplainVerbosity value : ExplainVerbosity.values()) {
            verbosityCombo.add(value.getLabel());
        }
        verbosityCombo.select(0);
        statsButton = new Button(this, SWT.PUSH);
        statsButton.setText("Execution stats");
        statsButton.addSelectionListener(new ExecutionStatsListener(this));
        Button asText = new Button(this, SWT.PUSH);
        asText.setText("As text");
        asText.addListener(SWT.Selection, e -> showPlanText());
        status = new Label(this, SWT.NONE);
        status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        SashForm sash = new SashForm(this, SWT.VERTICAL);
        // The sash spans all five grid columns and takes the remaining height.
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));
        Composite planArea = new Composite(sash, SWT.NONE);
        planArea.setLayout(new org.eclipse.swt.layout.FillLayout());
        viewer = new PlanViewer(planArea);
        details = new Text(sash, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        // The plan gets three quarters of the height, the details text one quarter.
        sash.setWeights(3, 1);
        // Only the canvas container reports clicks; a click shows the node's label, numbers and
        // help below.
        if (viewer.getRootWidget() instanceof CanvasContainer canvas) {
            canvas.setSelectionListener(node -> details.setText(describe(node)));
        }
        // Re-explains on tab selection only when the panel sits directly in a tab folder.
        if (parent instanceof CTabFolder folder) {
            folder.addSelectionListener(new TabSelectionListener(this));
        }
        updateControls();
    }

    /** Explains the current query with the verbosity chosen in the panel (an empty filter when none was given). */
    public void runExplain() {
        // getSelectionIndex() is -1 with nothing selected, so the first verbosity is used then.
        explain(query == null ? new Document() : query, ExplainVerbosity.values()[Math.max(0, verbosityCombo.getSelectionIndex())]);
    }

    /**
     * Explains the find query (its filter) with the verbosity in the background and shows the
     * plan, or the server's error.
     */
    public void explain(Document filter, ExplainVerbosity explainVerbosity) {
        // Stored before the run, so refresh() repeats this query even when the explain fails.
        query = filter;
        verbosity = explainVerbosity;
        verbosityCombo.select(explainVerbosity.ordinal());
        status.setText("Explaining...");
        // Each explain takes a new ticket; a slower earlier explain that finishes later is dropped
        // at the check below.
        int ticket = ++generation;
        // The driver call blocks, so it runs off the UI thread; widgets are only touched through
        // asyncExec.
        Thread worker = new Thread(() -> {
            Object result;
            try {
                result = connection.getDatabase(database).getCollection(collection).find(filter)
                        .explain(explainVerbosity.toDriver());
            } catch (RuntimeException e) {
                // A server or connection error becomes the result, so show() can report its
                // message.
                result = e;
            }
            Object done = result;
            // No result is posted once the panel is disposed; show() checks again because disposal
            // can happen before the posted code runs.
            if (!isDisposed()) {
                getDisplay().asyncExec(() -> {
                    if (ticket == generation) {
                        show(done);
                    }
                });
            }
        }, "explain " + database + "." + collection);
        // A daemon thread, so a pending explain does not keep the program running at exit.
        worker.setDaemon(true);
        worker.start();
    }

    /** Explains the last query again, when there was one. */
    public void refresh() {
        if (query != null) {
            explain(query, verbosity);
        }
    }

    /** Enables the buttons while the connection is open. */
    void updateControls() {
        boolean open = connection.isOpen();
        explainButton.setEnabled(open);
        statsButton.setEnabled(open);
    }

    /** The plan shown, as plain text ("" when none). */
    public String getPlanText() {
        // Empty when another tab item draws the plan or no plan has been built yet.
        return viewer.getTabItem() instanceof NodeTreeTabItem item && item.getRoot() != null
                ? PlanViewer.formatPlan(item.getRoot()) : "";
    }

    private void showPlanText() {
        details.setText(getPlanText());
    }

    public PlanViewer getViewer() {
        return viewer;
    }

    private void show(Object result) {
        if (isDisposed()) {
            return;
        }
        // Any other result here is the RuntimeException caught by the worker.
        if (result instanceof Document output) {
            viewer.selectStage(ExplainPlan.fromDocument(output, verbosity));
            status.setText(verbosity.getLabel());
            details.setText("");
        } else {
            status.setText("Explain failed");
            details.setText(((Exception) result).getMessage());
        }
        // Relayout because the status text, and with it the label's size, changed.
        layout(true, true);
    }

    private static String describe(PlanViewNode node) {
        String text = node instanceof t3.utils.plan.ui.nodes.AbstractNode drawn ? drawn.getLabel() + "\n" + drawn.getDetails() : "";
        // The help text is appended only when the node has a titled help page.
        return node.getPlanView() instanceof TitledTextPlanView help ? text + "\n\n" + help.getText() : text;
    }
}
