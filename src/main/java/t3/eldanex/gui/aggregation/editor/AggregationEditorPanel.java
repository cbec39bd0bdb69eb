package t3.eldanex.gui.aggregation.editor;

import java.time.Instant;

import org.bson.BsonArray;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.eldanex.gui.aggregation.model.AggregationModel;
import t3.eldanex.gui.pipeline.text.QueryParser;
import t3.utils.connman.ConnectionConfig;
import t3.utils.export.source.AggregateSource;
import t3.utils.model.query.AggregateOptions;

/**
 * Edits an aggregation's script (a db.coll.aggregate([stages], {options}) statement): a toolbar
 * whose Run counts the result on the collection, the text, and a status line (the stages, or why
 * the text does not read).
 */
public class AggregationEditorPanel extends Composite {

    private final ConnectionConfig connection;
    private final String database;
    private final String collection;
    private final ToolBar toolBar;
    private final Text text;
    private final Label status;
    /**
     * Empty until load(), so before that the status line starts with ": ".
     */
    private String name = "";
    private AggregationModel defaultAggregation;
    /**
     * Set only by saveChanges(); load() resets it to null, so null means nothing was saved since
     * the last load.
     */
    private AggregationModel aggregation;

    /** @param onChange run on each edit (null for none); readOnly: the text can't be edited; wrap: long lines wrap */
    public AggregationEditorPanel(Runnable onChange, Composite parent, int style, boolean readOnly, ConnectionConfig connection,
            String database, String collection, boolean wrap) {
        super(parent, style);
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        setLayout(new GridLayout(1, false));
        toolBar = new ToolBar(this, SWT.FLAT);
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final ToolItem run = new ToolItem(toolBar, SWT.PUSH);
        run.setText("Run");
        run.addListener(SWT.Selection, e -> run());
        // Wrapping replaces the horizontal scroll bar, because wrapped text never needs one.
        text = new Text(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | (wrap ? SWT.WRAP : SWT.H_SCROLL) | (readOnly ? SWT.READ_ONLY : 0));
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        text.setFont(JFaceResources.getTextFont());
        status = new Label(this, SWT.NONE);
        status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Fires for every change, including the setText in init(). Loading therefore also
        // refreshes the status and runs onChange.
        text.addListener(SWT.Modify, e -> {
            showStatus();
            if (onChange != null) {
                onChange.run();
            }
        });
    }

    public void setToolbarVisible(boolean visible) {
        show(toolBar, visible);
    }

    public void setStatusVisible(boolean visible) {
        show(status, visible);
    }

    private void show(Control control, boolean visible) {
        control.setVisible(visible);
        ((GridData) control.getLayoutData()).exclude = !visible;
        layout();
    }

    /** The aggregation to edit, under a name (shown in the status line); {@link #init()} shows it. */
    public void load(String name, AggregationModel model) {
        this.name = name;
        defaultAggregation = model;
        // The text is left as it is; the new model shows only after init().
        aggregation = null;
    }

    public void init() {
        text.setText(defaultAggregation == null ? "" : defaultAggregation.getText());
    }

    /** Keeps the text as the aggregation when it reads; otherwise tells why and returns false. */
    public boolean saveChanges() {
        try {
            // Parsing first means only text that reads is kept. The timestamp is the time of the
            // save, not of the load.
            parse();
            aggregation = new AggregationModel(text.getText(), Instant.now());
            return true;
        } catch (RuntimeException e) {
            MessageDialog.openError(getShell(), "Aggregation editor", "The aggregation can't be read:\n\n" + e.getMessage());
            return false;
        }
    }

    /** The aggregation saved by {@link #saveChanges()}, or null. */
    public AggregationModel getAggregation() {
        return aggregation;
    }

    /** The aggregation loaded. */
    public AggregationModel getDefaultAggregation() {
        return defaultAggregation;
    }

    private AggregateOptions parse() {
        final AggregateOptions parsed = new QueryParser(text.getText()).parse(false);
        // parse(false) returning null is turned into an exception, so all callers handle
        // unreadable text in one catch.
        if (parsed == null) {
            throw new IllegalArgumentException("There is no aggregate(...) statement or array of stages.");
        }
        return parsed;
    }

    private void showStatus() {
        try {
            final AggregateOptions parsed = parse();
            // A non-empty filter counts as one more stage. For example, a pipeline of 2 stages
            // plus a filter shows "3 stage(s)".
            final int stages = BsonArray.parse(parsed.getPipeline()).size() + (parsed.getFilter().isEmpty() ? 0 : 1);
            status.setText(name + ": " + database + "." + collection + ", " + stages + " stage(s)");
        } catch (RuntimeException e) {
            status.setText("Syntax error: " + e.getMessage());
        }
    }

    /** Runs the aggregation on the collection; the status line gives the number of documents or the server's error. */
    private void run() {
        try {
            final AggregateOptions parsed = parse();
            final AggregateSource source = new AggregateSource(connection, database, collection);
            source.setPipeline(parsed.getPipeline());
            source.setFilter(parsed.getFilter());
            // The count comes from iterating every document of the result. The whole result is
            // read on the UI thread before the status changes.
            int count = 0;
            for (Object ignored : source.documents()) {
                count++;
            }
            status.setText(name + ": " + count + " document(s)");
        } catch (RuntimeException e) {
            status.setText("Failed: " + e.getMessage());
        }
    }
}
