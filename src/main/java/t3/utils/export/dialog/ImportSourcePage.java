/*
 * A base wizard page that stacks the subclass's source controls above a shared target picker and
 * an insertion-mode combo. buildUnit first asks the subclass for a source-only ImportUnit, then
 * checks the target, attaches it, and finally runs the unit's own validation. Each failing step
 * leaves an error message and makes buildUnit return null. The picker and combo exist only after
 * createControl, so setTarget, getInsertionMode and buildUnit need it to have run.
 */
package t3.utils.export.dialog;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.eldanex.gui.ConnectionTreeNode;
import app.eldanex.gui.ConnectionTreeView;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionManager;
import t3.utils.export.InsertionMode;
import t3.utils.export.importer.ImportUnit;
import t3.utils.explorer.CollectionNode;
import t3.utils.explorer.DatabaseNode;
import t3.utils.explorer.ExplorerNode;

/**
 * Base of the import wizard's source pages: the page's own source controls, then the target
 * connection, database and collection ({@link ConnDBCollSelectionComposite}) and insertion mode. {@link #buildUnit()} turns the choices into an import.
 */
public abstract class ImportSourcePage extends WizardPage {
    /**
     * Protected so subclasses can reach it; when null the picker starts with no connection set.
     */
    protected final ConnectionConfig connection;
    /**
     * Proposed target names; a null is shown as an empty field.
     */
    private final String database;
    private final String collection;
    private ConnDBCollSelectionComposite target;
    private Combo modeCombo;

    protected ImportSourcePage(String name, String title, ConnectionConfig connection, String database, String collection) {
        super(name);
        setTitle(title);
        this.connection = connection;
        this.database = database;
        this.collection = collection;
    }

    @Override
    public void createControl(Composite parent) {
        final Composite page = new Composite(parent, SWT.NONE);
        page.setLayout(new GridLayout(3, false));
        // The target field is still null while createSource runs, so subclasses may call getTarget
        // only from listeners that fire later.
        createSource(page);
        target = ConnDBCollSelectionComposite.create(page, new PickerConfig(DbType.DOCUMENT,
                ImportSourcePage::explorerSelection, ImportSourcePage::explorerSelection), SWT.NONE);
        target.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        if (connection != null) {
            target.setConnection(connection);
        }
        target.setDatabaseName(database == null ? "" : database);
        target.setCollectionName(collection == null ? "" : collection);
        label(page, "Insertion mode:");
        modeCombo = new Combo(page, SWT.READ_ONLY);
        // Items are added in values() order, so a combo index equals the mode's ordinal;
        // buildUnit, setTarget and getInsertionMode rely on this.
        for (InsertionMode m : InsertionMode.values()) {
            modeCombo.add(m.getDescription());
        }
        // The read-only combo starts on the first mode, so the selection index never reads -1.
        modeCombo.select(0);
        modeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        setControl(page);
    }

    /** Adds the source controls (three columns). */
    protected abstract void createSource(Composite page);

    /** The import for the page's source, without its target; null after telling what is missing. */
    protected abstract ImportUnit buildSource();

    /** The import for the choices made; null (with the page's error message set) when one is missing. */
    public ImportUnit buildUnit() {
        // A null source means the subclass has already set its own error message.
        final ImportUnit unit = buildSource();
        if (unit == null) {
            return null;
        }
        final List<String> targetProblems = target.validate();
        if (!targetProblems.isEmpty()) {
            // Only the first target problem is shown; for example, with both the database and
            // collection missing, only the first message appears.
            setErrorMessage(targetProblems.get(0));
            return null;
        }
        unit.target(target.getConnection(), target.getDatabaseName(), target.getCollectionName(),
                InsertionMode.values()[modeCombo.getSelectionIndex()]);
        final String problem = unit.validate().orElse(null);
        // A null problem clears any earlier error, so a valid retry removes stale messages.
        setErrorMessage(problem);
        return problem == null ? unit : null;
    }

    public void setTarget(String database, String collection, InsertionMode mode) {
        target.setDatabaseName(database);
        target.setCollectionName(collection);
        // Uses the ordinal as the combo index, matching the fill order.
        modeCombo.select(mode.ordinal());
    }

    /** The chosen insertion mode. */
    protected InsertionMode getInsertionMode() {
        return InsertionMode.values()[modeCombo.getSelectionIndex()];
    }

    /** The target selection (connection, database, collection). */
    public ConnDBCollSelectionComposite getTarget() {
        return target;
    }

    /** The databases and collections selected in the main window's connection tree. */
    static List<ExplorerNode> explorerSelection() {
        final ConnectionTreeView tree = ConnectionManager.getInstance().getConnectionTree();
        // Without a connection tree the picker gets an empty list.
        return tree == null ? List.of() : tree.getSelectedNodes().stream()
                .filter(n -> n.getKind() == ConnectionTreeNode.Kind.DATABASE || n.getKind() == ConnectionTreeNode.Kind.COLLECTION)
                .map(n -> n.getKind() == ConnectionTreeNode.Kind.DATABASE ? new DatabaseNode(n.getConnection(), n.getName())
                        : (ExplorerNode) new CollectionNode(n.getConnection(), n.getDatabaseName(), n.getName()))
                .collect(Collectors.toList());
    }

    protected static Label label(Composite page, String text) {
        final Label label = new Label(page, SWT.NONE);
        label.setText(text);
        return label;
    }

    protected static Text text(Composite page, String value) {
        final Text text = new Text(page, SWT.BORDER);
        text.setText(value == null ? "" : value);
        // Spans two of the three grid columns, so a label followed by this field fills one row.
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        return text;
    }
}
