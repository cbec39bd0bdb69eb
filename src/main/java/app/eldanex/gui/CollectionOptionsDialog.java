/*
 * Collects a new collection's name and options in a two-column form and hands them back through
 * getters. Every text field re-runs validate on each change. validate asks the supplied name check
 * first, then requires the three number fields to parse as whole numbers of 0 or more, shows the
 * problem under the form and enables OK only without one. On OK the widget values are copied into
 * plain fields, with time series and clustered index options built from them.
 */
package app.eldanex.gui;

import java.util.function.Function;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.mongodb.client.model.ClusteredIndexOptions;
import com.mongodb.client.model.TimeSeriesGranularity;
import com.mongodb.client.model.TimeSeriesOptions;

/**
 * Asks for a new collection: its name and its options (capped with size and document count,
 * time series, clustered index on _id, collation locale). OK stays disabled while the name or a
 * number is refused; the problem is shown under the fields.
 */
public class CollectionOptionsDialog extends Dialog {

    private final Function<String, String> nameCheck;
    private Text name;
    private Button capped;
    private Text sizeMB;
    private Text maxDocuments;
    private Text timeField;
    private Text metaField;
    private Combo granularity;
    private Text expireSeconds;
    private Button clustered;
    private Text collation;
    private Label problem;

    /**
     * The results, copied in okPressed because the widgets are disposed once the dialog closes;
     * after Cancel they keep their defaults: null name and options, false and 0.
     */
    private String collectionName;
    private boolean isCapped;
    private long size;
    private long documents;
    private TimeSeriesOptions timeSeries;
    private long expireAfter;
    private ClusteredIndexOptions clusteredIndex;
    private String locale;

    /** @param nameCheck gives the problem of a name (null: none) */
    public CollectionOptionsDialog(Shell parent, Function<String, String> nameCheck) {
        super(parent);
        this.nameCheck = nameCheck;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Add Collection");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        ((GridLayout) area.getLayout()).numColumns = 2;
        name = field(area, "Collection name:");
        capped = check(area, "Capped collection");
        sizeMB = field(area, "Size (MB):");
        maxDocuments = field(area, "Maximum documents (0: any):");
        timeField = field(area, "Time series: time field (blank: none):");
        metaField = field(area, "Time series: meta field:");
        new Label(area, SWT.NONE).setText("Time series: granularity:");
        granularity = new Combo(area, SWT.READ_ONLY);
        // These items must stay in the order of TimeSeriesGranularity's constants, since okPressed
        // maps the selected index onto values() by position.
        granularity.setItems("seconds", "minutes", "hours");
        granularity.select(0);
        expireSeconds = field(area, "Time series: expire after seconds (0: never):");
        clustered = check(area, "Clustered index on _id");
        collation = field(area, "Collation locale (blank: none):");
        problem = new Label(area, SWT.WRAP);
        problem.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // Defaults are set after the problem label exists. Each setText fires validate, which then
        // finds no OK button yet, because JFace creates the button bar after the dialog area.
        sizeMB.setText("1");
        maxDocuments.setText("0");
        expireSeconds.setText("0");
        return area;
    }

    private Text field(Composite area, String label) {
        new Label(area, SWT.NONE).setText(label);
        final Text text = new Text(area, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text.addModifyListener(e -> validate());
        return text;
    }

    private Button check(Composite area, String label) {
        final Button button = new Button(area, SWT.CHECK);
        button.setText(label);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        return button;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // Validates again once the OK button exists, so OK starts disabled when the initial values
        // are refused, for example an empty name if the name check rejects it.
        validate();
    }

    private void validate() {
        // The problem label is created last, so a non-null label means every field validate reads
        // exists.
        if (problem == null) {
            return;
        }
        String error = nameCheck.apply(name.getText());
        // Numbers are checked only when the name passes, so a single message shows; "1.5" or "" in
        // Size parses to -1 and is refused like a typed negative.
        if (error == null && (number(sizeMB) < 0 || number(maxDocuments) < 0 || number(expireSeconds) < 0)) {
            error = "Size, maximum documents and expiry must be whole numbers of 0 or more.";
        }
        problem.setText(error == null ? "" : error);
        problem.getParent().layout();
        if (getButton(IDialogConstants.OK_ID) != null) {
            getButton(IDialogConstants.OK_ID).setEnabled(error == null);
        }
    }

    /**
     * Parses the trimmed text as a long, so " 5 " gives 5; anything unparsable, including a value
     * beyond the long range, gives -1.
     */
    private static long number(Text text) {
        try {
            return Long.parseLong(text.getText().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected void okPressed() {
        collectionName = name.getText();
        isCapped = capped.getSelection();
        size = number(sizeMB);
        documents = number(maxDocuments);
        // A blank time field leaves timeSeries null, so getTimeSeries reports a plain collection;
        // the meta field counts only alongside a time field.
        if (!timeField.getText().isBlank()) {
            timeSeries = new TimeSeriesOptions(timeField.getText().trim())
                    .granularity(TimeSeriesGranularity.values()[granularity.getSelectionIndex()]);
            if (!metaField.getText().isBlank()) {
                timeSeries.metaField(metaField.getText().trim());
            }
        }
        expireAfter = number(expireSeconds);
        // Clusters on _id in ascending order, with unique set to true.
        clusteredIndex = clustered.getSelection() ? new ClusteredIndexOptions(new Document("_id", 1), true) : null;
        locale = collation.getText().trim();
        super.okPressed();
    }

    public String getCollectionName() {
        return collectionName;
    }

    public boolean isCapped() {
        return isCapped;
    }

    public long getSizeMB() {
        return size;
    }

    public long getMaxDocuments() {
        return documents;
    }

    /** The time series options, or null for a plain collection. */
    public TimeSeriesOptions getTimeSeries() {
        return timeSeries;
    }

    public long getExpireAfterSeconds() {
        return expireAfter;
    }

    /** The clustered index options, or null. */
    public ClusteredIndexOptions getClusteredIndex() {
        return clusteredIndex;
    }

    public String getCollation() {
        return locale;
    }
}
