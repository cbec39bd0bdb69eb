package t3.utils.export.dialog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.CommandLineArgument;
import app.utils.LicenseState;
import app.utils.export.formatoptions.ArgumentList;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.ExcelOptions;
import app.utils.export.formatoptions.JsonExportOptions;
import app.utils.export.formatoptions.NamespacePair;
import app.utils.export.formatoptions.SqlExportOptions;
import t3.utils.export.DisplayOutputTarget;
import t3.utils.export.OutputTargets;
import t3.utils.export.options.ExportFormat;
import t3.utils.export.options.ExportOptions;
import t3.utils.export.source.ExportSource;
import t3.utils.export.unit.ExportUnit;

/**
 * The export wizard: the source, a format (those the licence does not cover are shown disabled),
 * the output (a file, the display, or the target collection) and Export, which runs the
 * {@link ExportUnit}.
 */
public class ExportWizard {
    private final Shell shell;
    private final ExportSource source;
    private final List<Button> formatButtons = new ArrayList<>();
    private Text pathText;
    private Button displayButton;
    private Text targetText;
    private ExportFormat format;

    public ExportWizard(Shell parent, ExportSource source, ExportOptions options) {
        this.source = source;
        shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
        shell.setText("Export - " + source.getName());
        shell.setLayout(new GridLayout(2, false));
        new Label(shell, SWT.NONE).setText("Source:");
        new Label(shell, SWT.NONE).setText(source.getName() + (options != null && options.queryEnabled.get() == Boolean.TRUE
                && StringUtils.isNotBlank(source.getText()) ? " (" + source.getText() + ")" : ""));
        new Label(shell, SWT.NONE).setText("Format:");
        final org.eclipse.swt.widgets.Composite group = new org.eclipse.swt.widgets.Composite(shell, SWT.NONE);
        group.setLayout(new GridLayout(1, false));
        for (ExportFormat f : ExportFormat.values()) {
            final Button b = new Button(group, SWT.RADIO);
            b.setText(f.getDescriptionTitle());
            b.setToolTipText(f.getDescriptionExtra());
            b.setData(f);
            b.setEnabled(LicenseState.hasFeature(ExportUnit.featureOf(f)));
            b.addListener(SWT.Selection, e -> {
                if (b.getSelection()) {
                    format = f;
                }
            });
            formatButtons.add(b);
        }
        formatButtons.stream().filter(Button::isEnabled).findFirst().ifPresent(b -> {
            b.setSelection(true);
            format = (ExportFormat) b.getData();
        });
        new Label(shell, SWT.NONE).setText("Output file:");
        pathText = new Text(shell, SWT.BORDER);
        pathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(shell, SWT.NONE);
        displayButton = new Button(shell, SWT.CHECK);
        displayButton.setText("Show the output instead of writing a file");
        new Label(shell, SWT.NONE).setText("Target collection (db.collection):");
        targetText = new Text(shell, SWT.BORDER);
        targetText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(shell, SWT.NONE);
        final Button run = new Button(shell, SWT.PUSH);
        run.setText("Export");
        run.addSelectionListener(new ActionSelectionListener(this));
        shell.setDefaultButton(run);
        shell.pack();
    }

    public Shell getShell() {
        return shell;
    }

    public void open() {
        shell.open();
    }

    /** Chooses the format, as a click on its button does. */
    public void selectFormat(ExportFormat f) {
        formatButtons.forEach(b -> b.setSelection(b.getData() == f));
        format = f;
    }

    public void setPath(String path) {
        pathText.setText(path);
    }

    public void setShowOnDisplay(boolean show) {
        displayButton.setSelection(show);
    }

    public void setTargetCollection(String namespace) {
        targetText.setText(namespace);
    }

    /** The unit for the choices made, with each format's default options; null with a message shown when a choice is missing. */
    public ExportUnit buildUnit() {
        if (format == null) {
            return fail("No export format is available in " + LicenseState.getProductName() + ".");
        }
        final ExportUnit unit = new ExportUnit(source, format, defaultOptions(), null);
        if (format == ExportFormat.COLLECTION) {
            final String ns = targetText.getText().trim();
            if (!ns.contains(".") || ns.startsWith(".") || ns.endsWith(".")) {
                return fail("Enter the target collection as database.collection.");
            }
            unit.setFormatOptions(new NamespacePair(source.getDatabase(), source.getCollection(), ns.substring(0, ns.indexOf('.')),
                    ns.substring(ns.indexOf('.') + 1)));
        } else if (format != ExportFormat.MONGODUMP) {
            if (displayButton.getSelection()) {
                unit.setOutputTarget(DisplayOutputTarget.forDisplay(shell.getDisplay()));
            } else if (StringUtils.isBlank(pathText.getText())) {
                return fail("Enter the name of the output file.");
            } else {
                unit.setOutputTarget(OutputTargets.forFile(Paths.get(pathText.getText().trim())));
            }
        }
        return unit;
    }

    private ExportUnit fail(String message) {
        MessageDialog.openWarning(shell, "Export", message);
        return null;
    }

    private Object defaultOptions() {
        switch (format) {
        case JSON:
            final JsonExportOptions json = new JsonExportOptions();
            json.exportAsArray = true;
            return json;
        case CSV:
            return new CsvOptions();
        case EXCEL:
            final ExcelOptions excel = new ExcelOptions();
            excel.setSheetTitle(source.getCollection());
            return excel;
        case SQL:
            final SqlExportOptions sql = new SqlExportOptions();
            sql.tableName = StringUtils.defaultIfBlank(source.getCollection(), sql.tableName);
            return sql;
        case MONGODUMP:
            final ArgumentList args = new ArgumentList();
            args.add(new CommandLineArgument("--db", source.getDatabase()));
            if (source.getCollection() != null) {
                args.add(new CommandLineArgument("--collection", source.getCollection()));
            }
            args.add(new CommandLineArgument("--out", Paths.get(System.getProperty("user.home"), "dump").toString()));
            return args;
        default:
            return null;
        }
    }

    /** Export: builds the unit and runs it, then tells how many documents went where. */
    public void runAction() {
        final ExportUnit unit = buildUnit();
        if (unit == null) {
            return;
        }
        try {
            final long count = unit.run();
            MessageDialog.openInformation(shell, "Export", format == ExportFormat.MONGODUMP ? "mongodump finished."
                    : count + " documents exported to " + unit.getTargetInfo() + ".");
        } catch (Exception e) {
            MessageDialog.openError(shell, "Export", "The export failed: " + e.getMessage());
        }
    }
}
