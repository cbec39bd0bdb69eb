/*
 * Builds a shell for one masking unit: the job's first unit, or the given source when there is no
 * job. The rule table's rows of four strings are the dialog's only copy of the rules, and Add rule
 * appends rows after refusing an empty field or a repeated field and type pair. buildJob reads the
 * target text and every row back into a new DataMaskingRules holding a single unit, which Run and
 * Save receive only when the target is valid; units after the first are not carried into it.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import t3.utils.sqlexport.model.MongoDataType;

/**
 * The data masking editor of one unit: the source collection, the target ("db.collection") and
 * the masking rules of its fields (field, BSON type, technique, options as "key=value; ..."). Run
 * and Save hand the job to the owner.
 */
public class DataMaskingDialog {

    private final Shell shell;
    /**
     * The unit shown, not necessarily the source argument; buildJob takes the connection and
     * source namespace from it.
     */
    private final DataMaskingUnit source;
    private final Text targetText;
    /**
     * Type and Technique cells hold enum constant names, so buildJob can turn them back with
     * valueOf.
     */
    private final Table ruleTable;
    private final Text fieldText;
    private final Combo typeCombo;
    private final Combo techniqueCombo;
    private final Text optionsText;

    /**
     * {@code job}: the job to show (its first unit), or null for a new job over {@code source}
     * (connection and source collection); {@code onRun} and {@code onSave} get the job the
     * dialog describes.
     */
    public DataMaskingDialog(Shell parent, DataMaskingUnit source, DataMaskingRules job, Consumer<DataMaskingRules> onRun,
            Consumer<DataMaskingRules> onSave) {
        // A job with units [u1, u2] shows u1; a null job or one with no units shows source.
        final DataMaskingUnit shown = job != null && !job.getUnits().isEmpty() ? job.getUnits().get(0) : source;
        this.source = shown;
        shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
        shell.setText("Data Masking - " + shown.getSourceDatabase() + "." + shown.getSourceCollection());
        shell.setLayout(new GridLayout(2, false));
        new Label(shell, SWT.NONE).setText("Source:");
        new Label(shell, SWT.NONE).setText(shown.getSourceDatabase() + "." + shown.getSourceCollection());
        new Label(shell, SWT.NONE).setText("Target (db.collection):");
        targetText = new Text(shell, SWT.BORDER);
        targetText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Without a target database the field starts empty, and buildJob refuses the job until one
        // is typed.
        targetText.setText(shown.getTargetDatabase() != null ? shown.getTargetDatabase() + "." + shown.getTargetCollection() : "");

        ruleTable = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        ruleTable.setHeaderVisible(true);
        final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        tableData.heightHint = 160;
        ruleTable.setLayoutData(tableData);
        for (String title : new String[] {"Field", "Type", "Technique", "Options"}) {
            final TableColumn column = new TableColumn(ruleTable, SWT.NONE);
            column.setText(title);
            column.setWidth(150);
        }
        // One row per rule, so a field with two rules shows on two rows with the same field text.
        shown.getFieldRules().forEach((field, rules) -> rules.forEach(rule -> addRow(field, rule)));

        final Composite add = new Composite(shell, SWT.NONE);
        add.setLayout(new GridLayout(6, false));
        add.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        fieldText = new Text(add, SWT.BORDER);
        fieldText.setMessage("field");
        fieldText.setLayoutData(new GridData(100, SWT.DEFAULT));
        typeCombo = new Combo(add, SWT.READ_ONLY);
        for (MongoDataType type : MongoDataType.values()) {
            typeCombo.add(type.name());
        }
        typeCombo.select(0);
        techniqueCombo = new Combo(add, SWT.READ_ONLY);
        // Each type change rebuilds the technique list, since techniques are offered only for the
        // types they support.
        typeCombo.addListener(SWT.Selection, e -> fillTechniques());
        fillTechniques();
        optionsText = new Text(add, SWT.BORDER);
        optionsText.setMessage("options, e.g. count=2");
        optionsText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button(add, "Add rule", this::addRule);
        // The table allows multiple selection, so every selected row goes in one click; nothing is
        // removed when none is selected.
        button(add, "Remove", () -> ruleTable.remove(ruleTable.getSelectionIndices()));

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new GridLayout(3, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        button(buttons, "Run", () -> withJob(onRun));
        button(buttons, "Save task", () -> withJob(onSave));
        button(buttons, "Close", shell::dispose);
        // at least the size the parts need, so the options field and Remove show
        final org.eclipse.swt.graphics.Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // For example, a computed 640 x 500 becomes 720 x 500, while 800 x 400 becomes 800 x 460.
        shell.setSize(Math.max(720, size.x), Math.max(460, size.y));
    }

    private Button button(Composite parent, String text, Runnable action) {
        final Button b = new Button(parent, SWT.PUSH);
        b.setText(text);
        b.addListener(SWT.Selection, e -> action.run());
        return b;
    }

    private void fillTechniques() {
        techniqueCombo.removeAll();
        final MongoDataType type = MongoDataType.valueOf(typeCombo.getText());
        for (MaskingTechnique t : MaskingTechnique.values()) {
            if (t.supports(type)) {
                techniqueCombo.add(t.name());
            }
        }
        techniqueCombo.select(0);
    }

    private void addRow(String field, MaskingRule rule) {
        final TableItem item = new TableItem(ruleTable, SWT.NONE);
        final StringBuilder options = new StringBuilder();
        // Joins options in the map's order as "key=value; key=value", the form parseOptions reads
        // back, e.g. count=2 and char=* give "count=2; char=*".
        rule.getOptions().forEach((k, v) -> options.append(options.length() > 0 ? "; " : "").append(k).append('=').append(v));
        item.setText(new String[] {field, rule.getMongoType().name(), rule.getTechnique().name(), options.toString()});
    }

    /** Add rule: one rule per field and type; a second one for the same pair is refused. */
    private void addRule() {
        final String field = fieldText.getText().trim();
        if (field.isEmpty()) {
            MessageDialog.openWarning(shell, "Data Masking", "Enter the field to mask.");
            return;
        }
        for (TableItem item : ruleTable.getItems()) {
            // Matches the exact field text and type name, so the same field with another type is
            // accepted as a new rule.
            if (item.getText(0).equals(field) && item.getText(1).equals(typeCombo.getText())) {
                MessageDialog.openInformation(shell, "Data Masking - Masking Rule Already Defined",
                        "A masking rule for selected type already exists.");
                ruleTable.setSelection(item);
                return;
            }
        }
        // Only the row added below is kept; buildJob later rebuilds the rule from that row's text.
        final MaskingRule rule = MaskingRule.create(MongoDataType.valueOf(typeCombo.getText()), MaskingTechnique.valueOf(techniqueCombo.getText()), false);
        rule.setOptions(parseOptions(optionsText.getText()));
        addRow(field, rule);
        fieldText.setText("");
        optionsText.setText("");
    }

    /**
     * Splits on ';' and keeps a pair only when '=' comes after its first character; keys and
     * values are trimmed, values stay strings, and a repeated key keeps its last value. For
     * "count=2;x;=5;a=b=c" the result is {count=2, a=b=c}. Empty text gives an empty map.
     */
    static Map<String, Object> parseOptions(String text) {
        final Map<String, Object> options = new LinkedHashMap<>();
        for (String pair : text.split(";")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                options.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return options;
    }

    /** The job the dialog describes, or null with a message when the target is missing. */
    public DataMaskingRules buildJob() {
        final String ns = targetText.getText().trim();
        // "db.coll" passes; "coll", ".coll" and "db." are refused. A name with more dots splits at
        // the first, so "a.b.c" gives database a and collection b.c.
        if (!ns.contains(".") || ns.startsWith(".") || ns.endsWith(".")) {
            MessageDialog.openWarning(shell, "Data Masking", "Enter the target collection as database.collection.");
            return null;
        }
        final DataMaskingUnit unit = new DataMaskingUnit(source.getConnectionId(), source.getSourceDatabase(), source.getSourceCollection(),
                ns.substring(0, ns.indexOf('.')), ns.substring(ns.indexOf('.') + 1));
        final Map<String, List<MaskingRule>> rules = new LinkedHashMap<>();
        for (TableItem item : ruleTable.getItems()) {
            final MaskingRule rule = MaskingRule.create(MongoDataType.valueOf(item.getText(1)), MaskingTechnique.valueOf(item.getText(2)), false);
            rule.setOptions(parseOptions(item.getText(3)));
            // Rows of the same field are grouped under one key, in the order the fields first
            // appear.
            rules.computeIfAbsent(item.getText(0), f -> new ArrayList<>()).add(rule);
        }
        rules.forEach(unit::setRules);
        final DataMaskingRules job = new DataMaskingRules();
        job.getUnits().add(unit);
        return job;
    }

    private void withJob(Consumer<DataMaskingRules> action) {
        final DataMaskingRules job = buildJob();
        // A null job means buildJob already warned the user, so the action is skipped.
        if (job != null) {
            action.accept(job);
        }
    }

    public Shell getShell() {
        return shell;
    }

    public void open() {
        shell.open();
    }

    /** Sets the target and adds a rule, as the user does (for checks). */
    public void addRule(String field, MongoDataType type, MaskingTechnique technique, String options) {
        fieldText.setText(field);
        typeCombo.setText(type.name());
        // Setting the combo text in code fires no Selection event, so the technique list is
        // rebuilt here before the technique is chosen from it.
        fillTechniques();
        techniqueCombo.setText(technique.name());
        optionsText.setText(options);
        // Goes through the same checks as the button, so an empty field or a repeated pair shows
        // the same message dialogs.
        addRule();
    }

    public void setTarget(String namespace) {
        targetText.setText(namespace);
    }
}
