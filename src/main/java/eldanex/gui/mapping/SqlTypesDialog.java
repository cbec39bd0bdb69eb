/*
 * Shows the SQL types of one SQL format in an editable table, taken from that format's registry in
 * the map it is given. The format combo drives everything: each change reloads the table from the
 * registry of the chosen format. Toolbar actions and the two editing supports receive the dialog
 * itself and reach its viewer, registries and custom-type list through it. Row selection decides
 * which toolbar buttons are enabled. The dialog offers only an OK button.
 */
package eldanex.gui.mapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.sqlnosql.SqlFormat;
import app.utils.PlatformUtil;
import t3.utils.docsview.ConnectionsViewer;
import t3.utils.gui.EditorActivationStrategy;
import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;
import t3.utils.sqlexport.SqlTypeRegistry;
import t3.utils.sqlexport.ValueRow;
import t3.utils.swt.GridDataBuilder;

/**
 * Dialog for editing the SQL types of each SQL database format.
 *
 */
public class SqlTypesDialog extends Dialog {
    /**
     * SQL type registries per SQL format
     */
    Map sourceTypes;

    /**
     * The combo's selected value is the key into sourceTypes for createDialogArea, refreshInput
     * and currentRegistry.
     */
    t3.utils.gui.ComboField databaseCombo;

    /**
     * The format selected in the combo when the dialog opens.
     */
    SqlFormat sqlFormat;

    /**
     * Its input is an array snapshot of the current registry's types, so a change to the registry
     * shows only after refreshInput.
     */
    ConnectionsViewer tableViewer;

    /**
     * Buttons for removing a custom SQL type and resetting to the default SQL type
     */
    private ToolItem removeButton, resetButton;

    /**
     * Starts empty, and nothing in this class adds to it. Code given the dialog reaches the same
     * list through getCustomTypes.
     */
    final List customTypes = new ArrayList();

    /**
     * Kept so that configureShell can apply a title that was set before the shell existed.
     */
    private String titleText;

    /**
     * Keys of p_sourceTypes are used as SqlFormat values and its values as SqlTypeRegistry, as the
     * casts further down require.
     */
    public SqlTypesDialog(Shell parentShell, Map p_sourceTypes, SqlFormat p_sqlFormat) {
        super(parentShell);
        setTitleText("Edit SQL types");
        this.sourceTypes = p_sourceTypes;
        this.sqlFormat = p_sqlFormat;
    }

    /** The dialog's title. */
    public void setTitleText(String text) {
        this.titleText = text;
        // Before the shell is created the title is only stored; afterwards the open shell's title
        // is updated at once.
        if (getShell() != null) {
            getShell().setText(text);
        }
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // Applies the stored title when JFace creates the shell.
        shell.setText(titleText);
    }

    @Override
    protected boolean isResizable() {
        // Resizable so the table area, which grabs the extra space, can grow with the window.
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite contents = (Composite) super.createDialogArea(parent);

        Composite topLine = new Composite(contents, SWT.NONE);
        // Gives the format line margins of 10 pixels at the sides and 15 at the top and bottom.
        topLine.setLayout(margins(new GridLayout(2, false), 10, 15));
        topLine.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).align(SWT.FILL, SWT.FILL).create());

        Label labDatabase = new Label(topLine, SWT.WRAP);
        labDatabase.setText("SQL database: ");
        labDatabase.setLayoutData(GridDataBuilder.fillDefaults().span(1, 1).grab(false, false).create());

        // Combo items are the map's keys in its iteration order, shown by their display names,
        // with sqlFormat preselected.
        databaseCombo = new t3.utils.gui.ComboField(topLine, new ArrayList(sourceTypes.keySet()), sqlFormat,
                (Function<SqlFormat, String>) SqlFormat::getDisplayName);
        // Every format change swaps the table input for that format's registry types.
        databaseCombo.addChangeListener(format -> refreshInput());
        databaseCombo.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());

        Composite bottomLine = new Composite(contents, SWT.NONE);
        bottomLine.setLayout(margins(new GridLayout(2, false), 0, 15));
        // Asks for about 520 by 400 pixels for the toolbar and table area at the start.
        bottomLine.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).hint(520, 400).create());

        ToolBar toolBar = new ToolBar(bottomLine, SWT.FLAT | SWT.RIGHT);
        if (PlatformUtil.isMac()) {
        }
        toolBar.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).grab(false, false).create());

        ToolItem addButton = new ToolItem(toolBar, SWT.PUSH | SWT.FLAT);
        addButton.setImage(IconLoader.getImage(AppWindow.Add));
        addButton.setText("Add custom SQL type");
        addButton.addSelectionListener(new AddTypeListener(this));

        removeButton = new ToolItem(toolBar, SWT.PUSH | SWT.FLAT);
        removeButton.setImage(IconLoader.getImage(AppWindow.Remove));
        removeButton.setText("Remove custom SQL type");
        removeButton.addSelectionListener(new RemoveTypeListener(this));
        // Remove and reset start disabled and are enabled only by updateButtons once a row is
        // selected.
        removeButton.setEnabled(false);

        resetButton = new ToolItem(toolBar, SWT.PUSH | SWT.FLAT);
        resetButton.setImage(IconLoader.getImage(AppWindow.Undo));
        resetButton.setText("Reset to default SQL type");
        resetButton.addSelectionListener(new ResetSelectionListener(this));
        resetButton.setEnabled(false);

        final Composite tableHolder = new Composite(bottomLine, SWT.NONE);
        tableHolder.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).span(2, 1).create());

        // SINGLE selection matches updateButtons, which only looks at the first selected element.
        Table table = new Table(tableHolder, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        TableColumn colRemoveMark = new TableColumn(table, SWT.NONE);
        colRemoveMark.setText(" ");
        TableColumn colSourceType = new TableColumn(table, SWT.NONE);
        colSourceType.setText("Source Type");
        TableColumn colSQLType = new TableColumn(table, SWT.NONE);
        colSQLType.setText("SQL Type");

        // With weights 2, 4 and 4 the columns share the width one fifth, two fifths and two
        // fifths; for example, 500 pixels split into 100, 200 and 200.
        TableColumnLayout tableColLayout = new TableColumnLayout();
        tableColLayout.setColumnData(colRemoveMark, new ColumnWeightData(2));
        tableColLayout.setColumnData(colSourceType, new ColumnWeightData(4));
        tableColLayout.setColumnData(colSQLType, new ColumnWeightData(4));

        // Default sizes
        colRemoveMark.setWidth(100);
        colSourceType.setWidth(180);
        colSQLType.setWidth(180);

        // TableColumnLayout works only when the table is the holder's sole child, which is why the
        // table has its own composite.
        tableHolder.setLayout(tableColLayout);

        tableViewer = new ConnectionsViewer(table);

        TableViewerColumn colRemoveMarkViewer = new TableViewerColumn(tableViewer, colRemoveMark);
        TableViewerColumn colSourceTypeViewer = new TableViewerColumn(tableViewer, colSourceType);
        TableViewerColumn colSQLTypeViewer = new TableViewerColumn(tableViewer, colSQLType);

        // The focus cell manager tracks and highlights a single cell. With the editor options
        // below, Tab moves the editor across columns and the keyboard can start editing where the
        // activation strategy allows it.
        TableViewerFocusCellManager tableFocusCellManager = new TableViewerFocusCellManager(tableViewer,
                new FocusCellOwnerDrawHighlighter(tableViewer));

        ColumnViewerEditorActivationStrategy actStrat = new EditorActivationStrategy(tableViewer);

        TableViewerEditor.create(tableViewer, tableFocusCellManager, actStrat,
                TableViewerEditor.TABBING_HORIZONTAL | TableViewerEditor.KEYBOARD_ACTIVATION);

        // The mark column gets no editing support, so it only displays.
        colRemoveMarkViewer.setLabelProvider(new MarkLabelProvider(this));
        colSourceTypeViewer.setLabelProvider(new SourceTypeLabelProvider(this));
        // The Source Type column (the column type's text) carries ValueEditingSupport and the SQL
        // Type column (the generic type values are converted to) SqlTypeEditingSupport.
        colSourceTypeViewer.setEditingSupport(new ValueEditingSupport(this, tableViewer));

        colSQLTypeViewer.setLabelProvider(new SqlTypeLabelProvider(this));
        colSQLTypeViewer.setEditingSupport(new SqlTypeEditingSupport(this, tableViewer));

        // Button states are recomputed on every selection change.
        tableViewer.addSelectionChangedListener(event -> updateButtons());

        // ArrayContentProvider takes the arrays built with toArray as input.
        tableViewer.setContentProvider(new ArrayContentProvider());

        tableViewer.setInput(((SqlTypeRegistry) sourceTypes.get(databaseCombo.getSelectedValue())).getTypes().toArray());

        return contents;
    }

    /**
     * Reset follows isCustomized and remove follows not isBuiltIn. For example, a built-in row
     * that has been customized enables reset but not remove; an empty selection disables both.
     */
    final void updateButtons() {
        if (!tableViewer.getSelection().isEmpty()) {
            ValueRow selected = (ValueRow) tableViewer.getStructuredSelection().getFirstElement();
            resetButton.setEnabled(selected.isCustomized());
            removeButton.setEnabled(!selected.isBuiltIn());
        } else {
            resetButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
    }

    /**
     * Returns the same layout so it can be configured inline in setLayout calls.
     */
    private static GridLayout margins(GridLayout layout, int width, int height) {
        layout.marginWidth = width;
        layout.marginHeight = height;
        return layout;
    }

    /** The registry of the format chosen in the dialog. */
    SqlTypeRegistry currentRegistry() {
        // Uses the same lookup as refreshInput, so it stays in step with the table's input.
        return (SqlTypeRegistry) sourceTypes.get(databaseCombo.getSelectedValue());
    }

    protected void refreshInput() {
        // Builds a fresh array from the registry each time, which is what makes registry changes
        // visible.
        tableViewer.setInput(((SqlTypeRegistry) sourceTypes.get(databaseCombo.getSelectedValue())).getTypes().toArray());
    }

    /**
     * Returns the list itself, so changes made through it are seen by the dialog.
     */
    public List getCustomTypes() {
        return customTypes;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Only OK is created, as the default button, so Enter closes the dialog with OK.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

}
