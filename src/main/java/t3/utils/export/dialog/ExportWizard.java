/*
 * Builds a modal SWT export dialog in which the user picks a format, fills in that format's
 * options page, ticks fields or collections and exports. The constructor creates every page once
 * and stacks them; showFormat switches the visible page and groups, and loads the field trees the
 * first time a field-based format is shown. buildUnit and formatOptions read the widgets into an
 * ExportUnit, and runAction, runUnits and buildTask all start from that unit. A non-null units
 * field puts the dialog in whole-database mode, so unitsGroup must run before the option pages are
 * built. The scanned flags are cleared by the query panes, so the next showFormat reloads the
 * fields.
 */
package t3.utils.export.dialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.CommandLineArgument;
import app.utils.LicenseState;
import app.utils.export.formatoptions.ArgumentList;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.Delimiter;
import app.utils.export.formatoptions.ExcelOptions;
import app.utils.export.formatoptions.ExcelOptions$AlignmentStrategy;
import app.utils.export.formatoptions.ExcelOptions$HeadersFont;
import app.utils.export.formatoptions.JsonExportOptions;
import app.utils.export.formatoptions.NamespacePair;
import app.utils.export.formatoptions.SqlExportOptions;
import t3.utils.export.OutputTarget;
import t3.eldanex.gui.fields.ScanSettings;
import t3.utils.export.mapping.AbstractFieldTreeEntry;
import t3.utils.export.mapping.AbstractPathChooser;
import t3.utils.export.mapping.ExportPanel;
import t3.utils.export.mapping.MappingModel;
import t3.utils.export.mapping.SqlExportOptionsPanel;
import t3.utils.export.options.ExportFormat;
import t3.utils.export.options.ExportOptions;
import t3.utils.export.options.RadioOption;
import t3.utils.export.options.RadioOptionGroup;
import t3.utils.export.options.RadioOptionModel;
import t3.utils.export.source.ExportSource;
import t3.utils.export.unit.ExportUnit;

/**
 * The export wizard: the source, a format (those the licence does not cover are shown disabled),
 * the format's options (the JSON variant; CSV delimiter, quoting and headers; the Excel sheet;
 * the SQL options panel; the target collection; the mongodump folder), the output (a file or
 * the display, by the path chooser) and Export, which runs the {@link ExportUnit}.
 */
public class ExportWizard {
    private final Shell shell;
    private final ExportSource source;
    private final ExportOptions options;
    private Composite sourceHost;
    /**
     * Rebuilt by showFormat for each format; sourceChanged reads the source that the panel set on
     * it.
     */
    private ExportUnit sourceUnit;
    private final List<Button> formatButtons = new ArrayList<>();
    /**
     * Each format's options page; showFormat makes the chosen one the stack's top control.
     */
    private final Map<ExportFormat, Control> pages = new EnumMap<>(ExportFormat.class);
    private final StackLayout optionsStack = new StackLayout();
    private Composite optionsHost;
    /**
     * Null until a format is shown; buildUnit refuses to build while it is null.
     */
    private ExportFormat format;

    /**
     * Set by the listeners of the JSON radio options; the default matches the option that jsonPage
     * preselects.
     */
    private t3.utils.export.ExportFormat jsonVariant = t3.utils.export.ExportFormat.JSON_RELAXED;
    private Button jsonArrayButton;
    private Button jsonCommaButton;
    private DelimiterOwner delimiter;
    private ConnectionPicker targetPicker;
    /**
     * Non-null only in whole-database mode, that is a CollectionSource without a collection; it
     * hides the field groups and sends Export to runUnits.
     */
    private ExportNodeContainer units;
    private org.eclipse.swt.widgets.Table unitsTable;
    private Text quoteText;
    private Button csvHeadersButton;
    private Button csvNullsButton;
    private Text sheetText;
    private Combo headersFontCombo;
    private Combo alignmentCombo;
    private Button excelHeadersButton;
    private SqlExportOptionsPanel sqlPanel;
    private Text targetText;
    private Text dumpFolderText;
    private Group fieldsGroup;
    private MappingModel fieldsPanel;
    /**
     * Stored by the MappingModel callback once a field tree is loaded; null before the first scan.
     */
    private AbstractFieldTreeEntry fields;
    /**
     * Set by showFormat after the first load and cleared by the query panes' callback, so an
     * edited query leads to a fresh scan.
     */
    private boolean scanned;
    private Group sqlFieldsGroup;
    private ExportPanel sqlFieldsPanel;
    private AbstractFieldTreeEntry sqlFields;
    private boolean sqlScanned;
    private Composite outputHost;
    private AbstractPathChooser pathChooser;
    /**
     * Kept so that setShowOnDisplay(false) can restore the path last given to setPath; empty when
     * none was given.
     */
    private String lastPath = "";

    public ExportWizard(Shell parent, ExportSource source, ExportOptions options) {
        this.source = source;
        this.options = options;
        // Application-modal, so the parent window takes no input while the wizard is open.
        shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
        shell.setText("Export - " + source.getName());
        shell.setLayout(new GridLayout(2, false));
        new Label(shell, SWT.NONE).setText("Source:");
        // The query text is appended in parentheses only when options are given, their query flag
        // holds Boolean.TRUE and the text is not blank.
        new Label(shell, SWT.NONE).setText(source.getName() + (options != null && options.queryEnabled.get() == Boolean.TRUE
                && StringUtils.isNotBlank(source.getText()) ? " (" + source.getText() + ")" : ""));
        // Both query panes get a callback that clears both scan flags, so the next showFormat of
        // CSV, Excel or SQL loads the fields again for the edited query.
        if (source instanceof t3.utils.export.source.FindSource) {
            // The query, shown and edited in place: an edit changes what is exported (fields are scanned again).
            final Control pane = new t3.utils.export.query.ui.FindQueryPane(shell, 600, new ExportUnit(source, ExportFormat.JSON, null, null),
                    () -> scanned = sqlScanned = false, () -> null);
            ((GridData) pane.getLayoutData()).horizontalSpan = 2;
        } else if (source instanceof t3.utils.export.source.AggregateSource) {
            // The pipeline, shown and edited in place (Open editor, paste, saved queries): an edit changes what is exported.
            final Control pane = new t3.utils.export.query.ui.AggregateQueryPane(shell, 600, new ExportUnit(source, ExportFormat.JSON, null, null),
                    () -> scanned = sqlScanned = false);
            ((GridData) pane.getLayoutData()).horizontalSpan = 2;
        }
        // For selected documents sourceHost stays null, so showFormat builds no per-format source
        // panel.
        if (source instanceof t3.utils.export.source.DocumentsSource) {
            // The selected documents, shown as they are exported.
            final Control docs = new t3.utils.export.query.ui.DocumentsExportPane(shell, 600, new ExportUnit(source, ExportFormat.JSON, null, null), () -> { });
            ((GridData) docs.getLayoutData()).horizontalSpan = 2;
        } else {
            // The source panel (Change source..., the tree's selection) is made for each format chosen (see showFormat).
            sourceHost = new Composite(shell, SWT.NONE);
            sourceHost.setLayout(new GridLayout(1, false));
            sourceHost.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
            new ExportSourcePanel(shell, () -> source).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        }
        new Label(shell, SWT.NONE).setText("Format:");
        final Composite group = new Composite(shell, SWT.NONE);
        // One grid column per format, so all the radio buttons sit in one row.
        group.setLayout(new GridLayout(ExportFormat.values().length, false));
        for (ExportFormat f : ExportFormat.values()) {
            final Button b = new Button(group, SWT.RADIO);
            final t3.utils.gui.ItemData item = new t3.utils.gui.ItemData(f.getDescriptionTitle(), f);
            b.setText(item.getText());
            b.setToolTipText(f.getDescriptionExtra());
            b.setData(f);
            b.setEnabled(LicenseState.hasFeature(ExportUnit.featureOf(f)));
            // The listener passes through chooseFormat, which filters out the event that SWT radio
            // buttons also fire on the button being deselected.
            b.addSelectionListener(new ItemSelectionListener(this::chooseFormat, item));
            formatButtons.add(b);
        }
        // Must run before collectionPage, which reads units to disable the target text; showFormat
        // and buildUnit also branch on units.
        if (source instanceof t3.utils.export.source.CollectionSource && source.getCollection() == null) {
            unitsGroup();
        }

        final Group optionsGroup = new Group(shell, SWT.NONE);
        optionsGroup.setText("Options");
        optionsGroup.setLayout(new GridLayout(1, false));
        optionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        optionsHost = new Composite(optionsGroup, SWT.NONE);
        optionsHost.setLayout(optionsStack);
        optionsHost.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Each page is built once here, and choosing a format only changes which page the stack
        // shows, so values typed on a page survive a switch of format.
        pages.put(ExportFormat.JSON, jsonPage(optionsHost));
        pages.put(ExportFormat.CSV, csvPage(optionsHost));
        pages.put(ExportFormat.EXCEL, excelPage(optionsHost));
        sqlPanel = new SqlExportOptionsPanel(optionsHost, SWT.NONE);
        // The SQL table name starts as the collection name; for a whole database it stays empty
        // and runUnits sets it for each collection.
        if (source.getCollection() != null) {
            final SqlExportOptions sql = new SqlExportOptions();
            sql.tableName = source.getCollection();
            sqlPanel.setFormatOptions(sql);
        }
        pages.put(ExportFormat.SQL, sqlPanel);
        pages.put(ExportFormat.COLLECTION, collectionPage(optionsHost));
        pages.put(ExportFormat.MONGODUMP, mongodumpPage(optionsHost));

        fieldsGroup = new Group(shell, SWT.NONE);
        fieldsGroup.setText("Fields (ticked fields are exported, in this order)");
        fieldsGroup.setLayout(new GridLayout(1, false));
        fieldsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // The root passed to the callback becomes fields, which the CSV and Excel options and the
        // tick check in buildUnit read.
        fieldsPanel = new MappingModel(fieldsGroup, source, source::getTarget, null, root -> fields = (AbstractFieldTreeEntry) root,
                () -> 1, null);

        // SQL: the same fields with the column each is written to (name and type, editable).
        sqlFieldsGroup = new Group(shell, SWT.NONE);
        sqlFieldsGroup.setText("Fields and SQL columns (ticked fields are exported, in this order)");
        sqlFieldsGroup.setLayout(new GridLayout(1, false));
        sqlFieldsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        sqlFieldsPanel = new ExportPanel(sqlFieldsGroup, source, source::getTarget, null, root -> sqlFields = (AbstractFieldTreeEntry) root,
                () -> 1, null);
        // Sets the type column to the SQL format the panel starts with; the listener below keeps
        // it in step afterwards.
        sqlFieldsPanel.setFormat(sqlPanel.getFormatOptions().getSqlFormat());
        // The type column shows the types of the SQL format chosen in the options.
        onCombos(sqlPanel, () -> sqlFieldsPanel.setFormat(sqlPanel.getFormatOptions().getSqlFormat()));

        outputHost = new Composite(shell, SWT.NONE);
        outputHost.setLayout(new GridLayout(1, false));
        outputHost.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        pathChooser = new OutputPathChooser(outputHost);
        pathChooser.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Button saveTask = new Button(shell, SWT.PUSH);
        saveTask.setText("Save as task...");
        saveTask.addListener(SWT.Selection, e -> saveAsTask());
        final Button run = new Button(shell, SWT.PUSH);
        run.setText("Export");
        run.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        run.addSelectionListener(new ActionSelectionListener(this));
        shell.setDefaultButton(run);

        // Shows the first enabled format; when the licence enables none, format stays null and
        // buildUnit shows the warning. pack comes after so the size includes the chosen page.
        formatButtons.stream().filter(Button::isEnabled).findFirst().ifPresent(b -> selectFormat((ExportFormat) b.getData()));
        shell.pack();
    }

    /** The JSON page: one radio option a variant, array framing and commas. */
    private Control jsonPage(Composite parent) {
        // The first variant is preselected to match the initial value of jsonVariant, so the two
        // agree before any click.
        final Composite page = new Composite(parent, SWT.NONE);
        page.setLayout(new GridLayout(1, false));
        final RadioOptionGroup variants = new RadioOptionGroup(page, SWT.NONE);
        addVariant(variants, t3.utils.export.ExportFormat.JSON_RELAXED, "Relaxed extended JSON",
                "Dates and numbers in their plain forms, as mongoexport writes them.").setSelected(true);
        addVariant(variants, t3.utils.export.ExportFormat.JSON_CANONICAL, "Canonical extended JSON",
                "Every type kept exactly ($numberLong, $date ...).");
        addVariant(variants, t3.utils.export.ExportFormat.JSON_MONGO_SHELL, "mongo shell",
                "As the shell shows documents: ObjectId(\"...\"), ISODate(\"...\").");
        jsonArrayButton = new Button(page, SWT.CHECK);
        jsonArrayButton.setText("Export as a JSON array");
        jsonArrayButton.setSelection(true);
        jsonCommaButton = new Button(page, SWT.CHECK);
        jsonCommaButton.setText("Put a comma between documents (when not an array)");
        // Commas between documents make sense only without array framing, so the box is enabled
        // only while the array box is unticked; it starts disabled because the array box starts
        // ticked.
        jsonArrayButton.addListener(SWT.Selection, e -> jsonCommaButton.setEnabled(!jsonArrayButton.getSelection()));
        jsonCommaButton.setEnabled(false);
        return page;
    }

    private RadioOption addVariant(RadioOptionGroup group, t3.utils.export.ExportFormat variant, String title, String description) {
        final RadioOption option = new RadioOption(group, new RadioOptionModel(title, description));
        // Each option writes its own variant into jsonVariant when chosen; formatOptions reads the
        // field rather than the radio group.
        option.addListener(o -> jsonVariant = variant);
        return option;
    }

    /** The CSV page: delimiter (or another character), quote character, headers, nulls. */
    private Control csvPage(Composite parent) {
        final Composite page = new Composite(parent, SWT.NONE);
        page.setLayout(new GridLayout(3, false));
        new Label(page, SWT.NONE).setText("Delimiter:");
        delimiter = new DelimiterOwner(page);
        new Label(page, SWT.NONE).setText("Quote character:");
        quoteText = new Text(page, SWT.BORDER);
        // At most one character; formatOptions turns an empty field into a null encapsulator,
        // which means no quoting.
        quoteText.setTextLimit(1);
        quoteText.setText("\"");
        quoteText.setLayoutData(new GridData(40, SWT.DEFAULT));
        new Label(page, SWT.NONE).setText("(empty: no quoting)");
        csvHeadersButton = new Button(page, SWT.CHECK);
        csvHeadersButton.setText("Add column headers");
        csvHeadersButton.setSelection(true);
        csvHeadersButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 3, 1));
        csvNullsButton = new Button(page, SWT.CHECK);
        csvNullsButton.setText("Export null fields as empty strings");
        csvNullsButton.setSelection(true);
        csvNullsButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 3, 1));
        return page;
    }

    /** The Excel page: sheet title, header font, alignment, headers. */
    private Control excelPage(Composite parent) {
        final Composite page = new Composite(parent, SWT.NONE);
        page.setLayout(new GridLayout(2, false));
        new Label(page, SWT.NONE).setText("Sheet title:");
        sheetText = new Text(page, SWT.BORDER);
        // The sheet title defaults to the collection name, or "Sheet1" when the source has no
        // collection.
        sheetText.setText(StringUtils.defaultString(source.getCollection(), "Sheet1"));
        sheetText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(page, SWT.NONE).setText("Header font:");
        headersFontCombo = new Combo(page, SWT.READ_ONLY);
        for (ExcelOptions$HeadersFont f : ExcelOptions$HeadersFont.values()) {
            headersFontCombo.add(f.getDescription());
        }
        // Items are added in values() order, so a combo index equals the enum ordinal;
        // formatOptions maps back with values()[index], and the default comes from a fresh
        // ExcelOptions.
        headersFontCombo.select(new ExcelOptions().getHeadersFont().ordinal());
        new Label(page, SWT.NONE).setText("Alignment:");
        alignmentCombo = new Combo(page, SWT.READ_ONLY);
        for (ExcelOptions$AlignmentStrategy a : ExcelOptions$AlignmentStrategy.values()) {
            alignmentCombo.add(a.getDescription());
        }
        alignmentCombo.select(new ExcelOptions().getAlignmentStrategy().ordinal());
        excelHeadersButton = new Button(page, SWT.CHECK);
        excelHeadersButton.setText("Add column headers");
        excelHeadersButton.setSelection(true);
        excelHeadersButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
        return page;
    }

    private Control collectionPage(Composite parent) {
        final Composite page = new Composite(parent, SWT.NONE);
        page.setLayout(new GridLayout(2, false));
        // The target connection starts as the source's own connection.
        targetPicker = new ConnectionPicker(DbType.DOCUMENT);
        targetPicker.buildLayout(page);
        targetPicker.setConnection(source.getTarget());
        new Label(page, SWT.NONE).setText("Target collection (db.collection):");
        targetText = new Text(page, SWT.BORDER);
        targetText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // In whole-database mode each collection keeps its own name, so the single target field is
        // filled with an explanation and disabled.
        if (units != null) {
            targetText.setText("each ticked collection to the same database and name");
            targetText.setEnabled(false);
        }
        return page;
    }

    private Control mongodumpPage(Composite parent) {
        final Composite page = new Composite(parent, SWT.NONE);
        page.setLayout(new GridLayout(2, false));
        new Label(page, SWT.NONE).setText("Output folder:");
        dumpFolderText = new Text(page, SWT.BORDER);
        // Defaults to a folder named dump in the user's home directory.
        dumpFolderText.setText(Paths.get(System.getProperty("user.home"), "dump").toString());
        dumpFolderText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return page;
    }

    /** Chooses between showing the output and writing it to a file. */
    private static final class OutputPathChooser extends AbstractPathChooser {
        /**
         * The default choice shows the output in a window, and the custom choice writes it to the
         * file at the path.
         */
        OutputPathChooser(Composite parent) {
            super(parent, SWT.NONE);
        }

        @Override
        protected String getDefaultLabel() {
            return "Show the output in a window";
        }

        @Override
        protected String getCustomLabel() {
            return "Write to a file";
        }

        @Override
        protected String getPathLabel() {
            return "Output file:";
        }

        @Override
        protected String validatePath(String newPath) {
            // A blank path gets a message; an empty string returned at the end means no error,
            // which is what buildUnit tests.
            if (StringUtils.isBlank(newPath)) {
                return "Enter the name of the output file.";
            }
            final Path dir = Paths.get(newPath.trim()).toAbsolutePath().getParent();
            // The folder is checked only for absolute paths: "/data/x/out.csv" fails when /data/x
            // is missing, while a relative "out.csv" always passes. A root path has no parent and
            // passes as well.
            if (dir != null && Paths.get(newPath.trim()).isAbsolute() && !Files.isDirectory(dir)) {
                return "The folder " + dir + " does not exist.";
            }
            return "";
        }
    }

    private void showFormat(ExportFormat f) {
        format = f;
        // The old source panel is disposed and a new one is built around a unit of the new format,
        // so the panel always matches the chosen format.
        if (sourceHost != null) {
            for (Control c : sourceHost.getChildren()) {
                c.dispose();
            }
            sourceUnit = new ExportUnit(source, f, null, null);
            new t3.utils.export.query.ui.ExportSourcePanel(sourceHost, sourceUnit, this::sourceChanged);
        }
        optionsStack.topControl = pages.get(f);
        // Export to a collection and mongodump write no output file, so the output chooser is
        // hidden and excluded, leaving no empty space in the grid.
        final boolean toFile = f != ExportFormat.COLLECTION && f != ExportFormat.MONGODUMP;
        outputHost.setVisible(toFile);
        ((GridData) outputHost.getLayoutData()).exclude = !toFile;
        // The field tree serves only single-source CSV and Excel; in whole-database mode every
        // collection has its own fields, so the group stays hidden.
        final boolean withFields = (f == ExportFormat.CSV || f == ExportFormat.EXCEL) && units == null;
        fieldsGroup.setVisible(withFields);
        ((GridData) fieldsGroup.getLayoutData()).exclude = !withFields;
        // Fields are scanned at most once until a query edit clears scanned, because loading the
        // fields reads the source.
        if (withFields && !scanned) {
            scanned = true;
            fieldsPanel.loadFields(new ScanSettings(), null);
        }
        final boolean sql = f == ExportFormat.SQL && units == null;
        sqlFieldsGroup.setVisible(sql);
        ((GridData) sqlFieldsGroup.getLayoutData()).exclude = !sql;
        // Same once-only load for the SQL field panel, with its own flag so the two trees load
        // independently.
        if (sql && !sqlScanned) {
            sqlScanned = true;
            sqlFieldsPanel.loadFields(new ScanSettings(), null);
        }
        optionsHost.layout(true, true);
        shell.layout(true, true);
        // Grows the window when the format brings in the field selection.
        final org.eclipse.swt.graphics.Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The window only grows: for example, height 500 with 700 needed becomes 700, and the
        // width is the larger of the two. A smaller need never shrinks it.
        if (shell.getSize().y < size.y) {
            shell.setSize(Math.max(shell.getSize().x, size.x), size.y);
        }
    }

    /**
     * A new source chosen in the source panel: the wizard opens again for it with the same format
     * (a database gives its collections as units; a whole server is refused).
     */
    private void sourceChanged(Object change) {
        // The source panel has already put the new choice on sourceUnit, so the changed source is
        // read from there.
        ExportSource changed = sourceUnit.getSource();
        // A server is refused: the old source goes back on the unit and showFormat rebuilds the
        // panel so it shows the old source again.
        if (changed instanceof t3.utils.export.source.ServerSource) {
            fail("A whole server cannot be exported here: choose a database or a collection.");
            sourceUnit.setSource(source);
            showFormat(format);
            return;
        }
        // A database becomes a CollectionSource with a null collection, which makes the new wizard
        // build its collections list.
        if (changed instanceof t3.utils.export.source.DatabaseSource) {
            changed = new t3.utils.export.source.CollectionSource(changed.getTarget(), changed.getDatabase(), null);
        }
        // The format is saved before dispose, and is selected only after open, because the new
        // wizard starts on its first enabled format.
        final ExportWizard next = new ExportWizard((Shell) shell.getParent(), changed, options);
        final ExportFormat chosen = format;
        shell.dispose();
        next.open();
        next.selectFormat(chosen);
    }

    public Shell getShell() {
        return shell;
    }

    public void open() {
        shell.open();
    }

    /** Chooses the format, as a click on its button does. */
    public void selectFormat(ExportFormat f) {
        // Buttons are matched by identity with their data; showFormat is called directly because a
        // setSelection made in code fires no selection event.
        formatButtons.forEach(b -> b.setSelection(b.getData() == f));
        showFormat(f);
    }

    /** Writes to this file, as typing it in the path chooser does. */
    public void setPath(String path) {
        // Remembered for setShowOnDisplay(false).
        lastPath = path;
        pathChooser.setPath(path);
    }

    /** Shows the output in a window instead of a file (or goes back to the file). */
    public void setShowOnDisplay(boolean show) {
        if (show) {
            // Showing the output in a window drops the path; passing false puts the remembered
            // path back.
            pathChooser.clearPath();
        } else {
            pathChooser.setPath(lastPath);
        }
    }

    public void setTargetCollection(String namespace) {
        targetText.setText(namespace);
    }

    /** The SQL options panel (table name, SQL format, statements, schema). */
    public SqlExportOptionsPanel getSqlPanel() {
        return sqlPanel;
    }

    /** Chooses the CSV delimiter as the combo does. */
    public void selectDelimiter(Delimiter delimiter) {
        this.delimiter.select(delimiter);
    }

    /** The field selection (CSV, Excel and SQL). */
    public MappingModel getFieldsPanel() {
        return fieldsPanel;
    }

    /** The SQL field panel (column names and types). */
    public ExportPanel getSqlFieldsPanel() {
        return sqlFieldsPanel;
    }

    /** Runs the action after a selection in any combo inside the control. */
    private static void onCombos(Control control, Runnable action) {
        // Recurses through composites, so combos at any depth inside the control get the listener.
        if (control instanceof Combo) {
            control.addListener(SWT.Selection, e -> action.run());
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                onCombos(child, action);
            }
        }
    }

    /** The unit for the choices made; null with a message shown when a choice is missing. */
    public ExportUnit buildUnit() {
        if (format == null) {
            return fail("No export format is available in " + LicenseState.getProductName() + ".");
        }
        // SQL uses its own tree with column names and types; CSV and Excel share fields.
        final AbstractFieldTreeEntry chosen = format == ExportFormat.SQL ? sqlFields : fields;
        // The tick check runs only once a tree is loaded: with no tree, as in whole-database mode,
        // the check is skipped.
        if ((format == ExportFormat.CSV || format == ExportFormat.EXCEL || format == ExportFormat.SQL) && chosen != null
                && chosen.getCheckedLeaves().isEmpty()) {
            return fail("Tick at least one field to export.");
        }
        // formatOptions has already shown its own message when it returns null.
        final Object formatOptions = formatOptions();
        if (formatOptions == null) {
            return null;
        }
        final ExportUnit unit = new ExportUnit(source, format, formatOptions, null);
        // The target connection is set for every format, although only export to a collection uses
        // it.
        unit.setTargetConnection(targetPicker.getConnection());
        // Only file formats have an output chooser to check; its error text is empty when the path
        // is valid.
        if (format != ExportFormat.COLLECTION && format != ExportFormat.MONGODUMP) {
            final String error = pathChooser.getPathError();
            if (!error.isEmpty()) {
                return fail(error);
            }
            final OutputTarget target = pathChooser.getOutputTarget();
            unit.setOutputTarget(target);
        }
        return unit;
    }

    /**
     * Returns null so callers can write "return fail(...)" in one line.
     */
    private ExportUnit fail(String message) {
        MessageDialog.openWarning(shell, "Export", message);
        return null;
    }

    /** The chosen format's options read from its page; null with a message shown when one is wrong. */
    private Object formatOptions() {
        switch (format) {
        case JSON:
            final JsonExportOptions json = new JsonExportOptions(jsonVariant);
            json.exportAsArray = jsonArrayButton.getSelection();
            // Forced to false whenever array framing is on, even if the comma box was ticked
            // before the array box.
            json.commaBetweenDocuments = !json.exportAsArray && jsonCommaButton.getSelection();
            return json;
        case CSV:
            final CsvOptions csv = new CsvOptions();
            // A null delimiter means the delimiter control holds no usable character.
            if (delimiter.getDelimiter() == null) {
                fail("Enter the delimiter character.");
                return null;
            }
            csv.delimiter = delimiter.getDelimiter();
            csv.encapsulator = quoteText.getText().isEmpty() ? null : quoteText.getText().charAt(0);
            csv.isAddColHeaders = csvHeadersButton.getSelection();
            csv.exportNullFieldsAsEmptyStrings = csvNullsButton.getSelection();
            // The field tree can be null in whole-database mode, where no tree is loaded.
            csv.fields = fields;
            return csv;
        case EXCEL:
            final ExcelOptions excel = new ExcelOptions();
            if (StringUtils.isBlank(sheetText.getText())) {
                fail("Enter the title of the sheet.");
                return null;
            }
            excel.setSheetTitle(sheetText.getText().trim());
            // Indices map back to enum constants by ordinal, the order in which excelPage filled
            // the combos.
            excel.setHeadersFont(ExcelOptions$HeadersFont.values()[headersFontCombo.getSelectionIndex()]);
            excel.setAlignmentStrategy(ExcelOptions$AlignmentStrategy.values()[alignmentCombo.getSelectionIndex()]);
            excel.setIncludeHeaders(excelHeadersButton.getSelection());
            excel.withFields(fields);
            return excel;
        case SQL:
            // The panel's own options object gets the fields and is returned; it is not a copy.
            final SqlExportOptions sql = sqlPanel.getFormatOptions();
            // In whole-database mode a blank table name is allowed because runUnits names each
            // table after its collection.
            if (StringUtils.isBlank(sql.tableName) && units == null) {
                fail("Enter the name of the SQL table.");
                return null;
            }
            sql.setFields(sqlFields);
            return sql;
        case COLLECTION:
            if (targetPicker.getConnection() == null) {
                fail("Choose the target connection.");
                return null;
            }
            if (units != null) {
                // Each collection's own pair is set on its unit (CollectionExportNode.toFormatOptions).
                return new NamespacePair(source.getDatabase(), null, source.getDatabase(), null);
            }
            final String ns = targetText.getText().trim();
            // Needs a dot that is neither first nor last: "shop", ".x" and "x." are refused.
            if (!ns.contains(".") || ns.startsWith(".") || ns.endsWith(".")) {
                fail("Enter the target collection as database.collection.");
                return null;
            }
            // Splits at the first dot: "shop.orders" gives database "shop" and collection
            // "orders", and "a.b.c" gives database "a" and collection "b.c".
            return new NamespacePair(source.getDatabase(), source.getCollection(), ns.substring(0, ns.indexOf('.')),
                    ns.substring(ns.indexOf('.') + 1));
        case MONGODUMP:
            if (StringUtils.isBlank(dumpFolderText.getText())) {
                fail("Enter the output folder.");
                return null;
            }
            if (source.getTarget() == null) {
                // Selected documents have no connection to dump from.
                fail("mongodump dumps the collections of a connection: choose another format for selected documents.");
                return null;
            }
            final ArgumentList args = new ArgumentList();
            // For example database "shop" and collection "orders" give --db shop --collection
            // orders --out followed by the folder. In whole-database mode the collection is null,
            // and runUnits adds one --collection for each collection.
            args.add(new CommandLineArgument("--db", source.getDatabase()));
            if (source.getCollection() != null) {
                args.add(new CommandLineArgument("--collection", source.getCollection()));
            }
            // Only a find source with a non-blank query narrows the dump with --query.
            if (source instanceof t3.utils.export.source.FindSource && StringUtils.isNotBlank(((t3.utils.export.source.FindSource) source).getQuery())) {
                args.add(new CommandLineArgument("--query", ((t3.utils.export.source.FindSource) source).getQuery()));
            }
            args.add(new CommandLineArgument("--out", dumpFolderText.getText().trim()));
            return args;
        default:
            return null;
        }
    }

    /**
     * Save as task: builds the unit and saves it as an export task under a name the user gives
     * (checked by NameValidator). Gated by the TASKS feature; the task writes to a file or a collection.
     */
    public void saveAsTask() {
        // Without the TASKS feature, checkFeature returns false and nothing more happens.
        if (!LicenseState.checkFeature(shell, app.utils.Feature.TASKS)) {
            return;
        }
        // A probe task with an empty name shows any problem with the choices before the name is
        // asked for, and it is the item the name validator checks names against.
        final t3.tasks.ExportTask probe = buildTask("");
        if (probe == null) {
            return;
        }
        final org.eclipse.jface.dialogs.InputDialog ask = new org.eclipse.jface.dialogs.InputDialog(shell, "Save as task", "Task name:",
                "Export " + source.getCollection(), name -> {
                    final List<String> problems = app.utils.NameValidator.validateItemName(probe, name);
                    // A null return lets the dialog accept the name; otherwise all problems are
                    // joined in one message.
                    return problems.isEmpty() ? null : String.join(" ", problems);
                });
        if (ask.open() != org.eclipse.jface.window.Window.OK) {
            return;
        }
        try {
            // The task is built again under the chosen name, which also rebuilds the unit from the
            // widgets as they are now.
            t3.tasks.ItemRepository.getInstance().insert(null, buildTask(ask.getValue()), -1);
            MessageDialog.openInformation(shell, "Save as task", "The export is saved as the task \"" + ask.getValue() + "\".");
        } catch (java.io.IOException e) {
            MessageDialog.openError(shell, "Save as task", e.getMessage());
        }
    }

    /**
     * The export task of the choices made, under the name; null with a message shown when a choice
     * is missing or the export cannot be a task (mongodump, a whole database, the display as output).
     */
    public t3.tasks.ExportTask buildTask(String name) {
        final ExportUnit unit = buildUnit();
        if (unit == null) {
            return null;
        }
        // A task needs a single collection and a connection, so whole-database mode and selected
        // documents are refused.
        if (source.getCollection() == null || source.getTarget() == null) {
            return taskFail("Only a collection exported to a file, a dump or another collection can be saved as a task.");
        }
        // For file formats the default choice (the window) has no file to write, so it is refused.
        if (format != ExportFormat.COLLECTION && format != ExportFormat.MONGODUMP && pathChooser.isDefaultSelected()) {
            return taskFail("Choose an output file: a task writes its export to a file.");
        }
        // The output string is the target namespace for a collection export, the trimmed folder
        // for mongodump and the resolved file path otherwise.
        final String output = format == ExportFormat.COLLECTION ? unit.getTargetInfo().toString()
                : format == ExportFormat.MONGODUMP ? dumpFolderText.getText().trim() : pathChooser.resolvePath().toString();
        return new t3.tasks.ExportTask(name, source.getTarget().getId(), source.getDatabase(), source.getCollection(), format, output)
                .withFormatOptions(unit.getFormatOptions());
    }

    private t3.tasks.ExportTask taskFail(String message) {
        MessageDialog.openWarning(shell, "Save as task", message);
        return null;
    }

    /** Export: builds the unit and runs it, then tells how many documents went where. */
    public void runAction() {
        // Whole-database mode exports every ticked collection in runUnits instead.
        if (units != null) {
            runUnits();
            return;
        }
        final ExportUnit unit = buildUnit();
        if (unit == null) {
            return;
        }
        try {
            final long count = unit.run();
            // mongodump reports no count, so its message leaves the number out.
            MessageDialog.openInformation(shell, "Export", format == ExportFormat.MONGODUMP ? "mongodump finished."
                    : count + " documents exported to " + unit.getTargetInfo() + ".");
        } catch (Exception e) {
            MessageDialog.openError(shell, "Export", "The export failed: " + e.getMessage());
        }
    }

    /** A click on a format button: shows the format when its button is the selected one. */
    private void chooseFormat(t3.utils.gui.ItemData item) {
        // SWT radio buttons fire for the button being deselected too, so only the event of the
        // now-selected button shows the format, and it is shown once.
        formatButtons.stream().filter(b -> b.getData() == item.getValue() && b.getSelection()).findFirst()
                .ifPresent(b -> showFormat((ExportFormat) item.getValue()));
    }

    /**
     * A whole database: its collections as units, ticked those selected in the connection tree
     * (all when none is); Open or a double click opens a unit's own wizard.
     */
    private void unitsGroup() {
        // Setting units here turns on whole-database mode for the rest of the wizard.
        units = new ExportNodeContainer(source.getTarget());
        final Group group = new Group(shell, SWT.NONE);
        group.setText("Collections (each ticked one is exported on its own, to its own file beside the output file)");
        group.setLayout(new GridLayout(2, false));
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        unitsTable = new org.eclipse.swt.widgets.Table(group, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
        final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
        tableData.heightHint = 120;
        unitsTable.setLayoutData(tableData);
        unitsTable.setHeaderVisible(true);
        new org.eclipse.swt.widgets.TableColumn(unitsTable, SWT.NONE).setText("Collection");
        new org.eclipse.swt.widgets.TableColumn(unitsTable, SWT.NONE).setText("File");
        final Button open = new Button(group, SWT.PUSH);
        open.setText("Open...");
        open.setToolTipText("Export the selected collection alone (fields and options)");
        open.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        final ExportAction openUnit = this::openSelectedUnit;
        open.addSelectionListener(new OpenSelectionListener(openUnit));
        // The Open button and a double click run the same action.
        unitsTable.addMouseListener(new DoubleClickHandler(openUnit));
        final app.eldanex.gui.ConnectionTreeView tree = t3.utils.connman.ConnectionManager.getInstance().getConnectionTree();
        final List<String> selected = new ArrayList<>();
        if (tree != null) {
            // Only collection nodes of this very connection object and of this database count as
            // selected.
            tree.getSelectedNodes(app.eldanex.gui.ConnectionTreeNode.Kind.COLLECTION).stream()
                    .filter(n -> n.getConnection() == source.getTarget() && source.getDatabase().equals(n.getDatabaseName()))
                    .forEach(n -> selected.add(n.getName()));
        }
        final app.utils.ExportMetadata metadata = new app.utils.ExportMetadata(source.getDatabase());
        final List<String> names = source.getTarget().getDatabase(source.getDatabase()).listCollectionNames().into(new ArrayList<>());
        // Collections are listed by name in natural string order.
        names.sort(null);
        for (String name : names) {
            // A collection starts ticked when the tree has no matching selection or when it is
            // among the selected ones.
            final CollectionExportNode node = new CollectionExportNode(name, units, null, metadata, selected.isEmpty() || selected.contains(name));
            final org.eclipse.swt.widgets.TableItem item = new org.eclipse.swt.widgets.TableItem(unitsTable, SWT.NONE);
            item.setData(node);
            item.setText(name);
            item.setChecked(node.isMarked());
        }
        // When the container reports a node, the File column of the row holding it shows the
        // node's path, or stays empty when there is none.
        units.addNodeDataListener(node -> {
            for (org.eclipse.swt.widgets.TableItem item : unitsTable.getItems()) {
                if (item.getData() == node) {
                    item.setText(1, node.getPath() == null ? "" : node.getPath().toString());
                }
            }
            unitsTable.getColumn(1).pack();
        });
        unitsTable.getColumn(0).pack();
        // The File column starts at a fixed width, since it is empty until an export sets the
        // paths.
        unitsTable.getColumn(1).setWidth(200);
    }

    /** The units list of a database export (null for one collection or query). */
    public org.eclipse.swt.widgets.Table getUnitsTable() {
        return unitsTable;
    }

    /** The connection picker of the export to a collection. */
    public ConnectionPicker getTargetPicker() {
        return targetPicker;
    }

    /** Opens the export wizard of the selected unit's collection alone. */
    private void openSelectedUnit() {
        // Warns and returns when no row is selected.
        if (unitsTable.getSelectionCount() == 0) {
            fail("Select a collection to open.");
            return;
        }
        // Only the first selected row is opened.
        final CollectionExportNode node = (CollectionExportNode) unitsTable.getSelection()[0].getData();
        // The child wizard gets null options, so its header never shows query text.
        new ExportWizard(shell, new t3.utils.export.source.CollectionSource(units.getConnection(), node.getMetadata().getDatabase(),
                node.getName()), null).open();
    }

    /** Exports each ticked collection with the choices made, each to its own file beside the output file. */
    private void runUnits() {
        // The base unit checks the shared choices and provides the options and output target that
        // every collection starts from.
        final ExportUnit base = buildUnit();
        if (base == null) {
            return;
        }
        final List<CollectionExportNode> marked = new ArrayList<>();
        // The table's check boxes decide what is exported, not the nodes' initial marks.
        for (org.eclipse.swt.widgets.TableItem item : unitsTable.getItems()) {
            if (item.getChecked()) {
                marked.add((CollectionExportNode) item.getData());
            }
        }
        if (marked.isEmpty()) {
            fail("Tick at least one collection to export.");
            return;
        }
        // No file is used for export to a collection or when the output is shown in a window.
        final Path file = format == ExportFormat.COLLECTION || pathChooser.isDefaultSelected() ? null : pathChooser.resolvePath();
        final String name = file == null ? "" : file.getFileName().toString();
        // The extension is taken from the chosen file: "/out/export.csv" gives ".csv", so
        // collection "orders" is written to "/out/orders.csv". A name without a dot gives no
        // extension.
        final String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        final StringBuilder report = new StringBuilder();
        for (CollectionExportNode node : marked) {
            final ExportUnit unit = new ExportUnit(new t3.utils.export.source.CollectionSource(units.getConnection(),
                    node.getMetadata().getDatabase(), node.getName()), format, base.getFormatOptions(), base.getOutputTarget());
            // Each unit starts from the base options and output target, then gets its own
            // namespace pair, table name or --collection argument.
            if (format == ExportFormat.COLLECTION) {
                unit.setFormatOptions(node.toFormatOptions());
                unit.setTargetConnection(targetPicker.getConnection());
            } else if (format == ExportFormat.SQL) {
                ((SqlExportOptions) unit.getFormatOptions()).tableName = node.getName();
            } else if (format == ExportFormat.MONGODUMP) {
                // The base argument list is copied, so each unit adds only its own --collection
                // argument.
                final ArgumentList args = new ArgumentList(((ArgumentList) base.getFormatOptions()).getArguments());
                args.add(new CommandLineArgument("--collection", node.getName()));
                unit.setFormatOptions(args);
            }
            if (file != null) {
                node.setPath(file.resolveSibling(node.getName() + extension));
                unit.setOutputTarget(t3.utils.export.OutputTargets.forFile(node.getPath()));
            }
            // A failure is written into the report and the loop goes on with the next collection.
            try {
                final long count = unit.run();
                report.append(node).append(": ").append(format == ExportFormat.MONGODUMP ? "dumped" : count + " documents to " + unit.getTargetInfo()).append('\n');
            } catch (Exception e) {
                report.append(node).append(": failed: ").append(e.getMessage()).append('\n');
            }
        }
        // One message lists every collection with its count and target, or with its error.
        MessageDialog.openInformation(shell, "Export", report.toString());
    }
}
