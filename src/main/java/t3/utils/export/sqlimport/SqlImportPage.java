/*
 * Lets the user point the import wizard at a table of a JDBC database and choose which of its
 * columns become document fields, and with what field type. The flow is Load tables, then a table
 * choice that runs loadColumns, which fills the shared columns list and sourceTable; buildSource
 * and startImport then hand both, with the typed URL, user and password, to ImportUnit.sql. Each
 * call of loadTables and loadColumns opens its own short-lived connection from the current field
 * texts, so edits to them apply to the next call.
 */
package t3.utils.export.sqlimport;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import app.utils.document.FieldType;
import t3.sqlnosql.connections.SqlConnectionSettings;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.SqlConnectionManager;
import t3.utils.export.dialog.ImportSourcePage;
import t3.utils.export.importer.ImportUnit;

/**
 * The import wizard's SQL page: the JDBC URL and user of a MariaDB or PostgreSQL database (or of a
 * saved SQL connection), the source table, its columns (checked ones are imported; a double click chooses a column's field
 * type) and the target. Each row becomes a document.
 */
public class SqlImportPage extends ImportSourcePage {

    /** The table chooser: a combo of the database's tables. */
    static final class TableSelector {
        /**
         * Read-only, so its text is always one of its items, or empty before anything is chosen.
         */
        final Combo combo;

        TableSelector(Composite parent) {
            combo = new Combo(parent, SWT.READ_ONLY);
            combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }

        /**
         * Returns "" when no table is chosen; findTable then reports that there is no such table.
         */
        String getSelectedName() {
            return combo.getText();
        }
    }

    /**
     * These three texts are read again on every open(), not copied when the tables are loaded.
     */
    Text urlText;
    Text userText;
    Text passwordText;
    TableSelector sourceTableSelector;
    /** The table whose columns are loaded; null before one is. */
    String sourceTable;
    /**
     * The very list shown in columnViewer and passed to ImportUnit.sql, so check and field type
     * edits in the table change what is imported.
     */
    List<SqlColumn> columns = new ArrayList<>();
    TableViewer columnViewer;

    /**
     * The page is built with the wizard's target connection, database and collection; the SQL
     * source is filled in later by the user or by setSource.
     */
    public SqlImportPage(ConnectionConfig connection, String database, String collection) {
        super("sql_import_page", "SQL import", connection, database, collection);
        setDescription("Choose the SQL database, its table and the target collection");
    }

    @Override
    protected void createSource(Composite page) {
        label(page, "Saved connection:");
        final Combo saved = new Combo(page, SWT.READ_ONLY);
        saved.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // A copy, so an index of the saved combo always picks the same settings object from known
        // even if the manager's list changes later.
        final List<SqlConnectionSettings> known = new ArrayList<>(SqlConnectionManager.getInstance().getItems());
        known.forEach(c -> saved.add(c.getName()));
        // Only the URL and user of the saved connection are filled in; the password field keeps
        // whatever was typed.
        saved.addListener(SWT.Selection, e -> {
            urlText.setText(known.get(saved.getSelectionIndex()).getUrl());
            userText.setText(known.get(saved.getSelectionIndex()).getUsername());
        });
        label(page, "JDBC URL:");
        // The prefilled URL is only a starting point; DriverManager picks the driver by the URL's
        // prefix, so a MariaDB URL works the same way.
        urlText = text(page, "jdbc:postgresql://localhost:5432/");
        label(page, "User:");
        userText = text(page, "");
        label(page, "Password:");
        passwordText = new Text(page, SWT.BORDER | SWT.PASSWORD);
        passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        label(page, "Source table:");
        sourceTableSelector = new TableSelector(page);
        final Button load = new Button(page, SWT.PUSH);
        load.setText("Load tables");
        load.addListener(SWT.Selection, e -> loadTables());
        // Choosing a table loads its columns at once; there is no separate button for that step.
        sourceTableSelector.combo.addListener(SWT.Selection, e -> loadColumns());
        // SWT.CHECK gives each row a check box, which mirrors the column's selected flag, the flag
        // read later by SqlTableReader.read.
        columnViewer = new TableViewer(page, SWT.BORDER | SWT.CHECK | SWT.FULL_SELECTION);
        columnViewer.getTable().setHeaderVisible(true);
        final GridData columnsData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
        columnsData.heightHint = 160;
        columnViewer.getTable().setLayoutData(columnsData);
        column("Column", new NameLabelProvider());
        column("SQL type", new TypeLabelProvider());
        column("Field type", new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return ((SqlColumn) element).getFieldType().toString();
            }
        });
        columnViewer.setContentProvider(ArrayContentProvider.getInstance());
        // A Selection event with detail SWT.CHECK comes from clicking a check box rather than
        // selecting a row; only then is the new check state copied into the column object.
        columnViewer.getTable().addListener(SWT.Selection, e -> {
            if (e.detail == SWT.CHECK) {
                ((DefaultSqlColumn) e.item.getData()).setSelected(((TableItem) e.item).getChecked());
            }
        });
        columnViewer.getTable().addMouseListener(new TableDoubleClickAdapter(this));
        final Button importNow = new Button(page, SWT.PUSH);
        importNow.setText("Import now");
        importNow.addSelectionListener(new ImportSelectionListener(this));
    }

    /**
     * Each call appends one viewer column of width 150; the calls in createSource fix the order
     * Column, SQL type, Field type.
     */
    private void column(String title, ColumnLabelProvider provider) {
        final TableViewerColumn c = new TableViewerColumn(columnViewer, SWT.NONE);
        c.getColumn().setText(title);
        c.getColumn().setWidth(150);
        c.setLabelProvider(provider);
    }

    /**
     * Only the URL is trimmed; user and password are passed exactly as typed. Callers close the
     * connection in try-with-resources.
     */
    private Connection open() throws SQLException {
        return DriverManager.getConnection(urlText.getText().trim(), userText.getText(), passwordText.getText());
    }

    /** Fills the table chooser from the database. */
    public void loadTables() {
        try (Connection sql = open()) {
            // setItems replaces the earlier list, so reloading after a URL change shows only the
            // new database's tables.
            sourceTableSelector.combo.setItems(SqlTableReader.tables(sql).toArray(new String[0]));
            setErrorMessage(null);
        } catch (SQLException e) {
            setErrorMessage("The tables could not be read: " + e.getMessage());
        }
    }

    /** Shows the columns of the chosen table. */
    public void loadColumns() {
        try (Connection sql = open()) {
            // If this throws, columns keeps the earlier table's list while sourceTable becomes
            // null, so buildSource still refuses to build.
            columns = SqlTableReader.columns(sql, sourceTableSelector.getSelectedName());
            // Set only after the column read succeeded, so sourceTable never names a table whose
            // columns are not the ones in the list.
            sourceTable = sourceTableSelector.getSelectedName();
            columnViewer.setInput(columns);
            // ArrayContentProvider does not set check boxes, so the rows are checked here from
            // isSelected; columns() marks every column selected, so all rows start checked.
            for (TableItem item : columnViewer.getTable().getItems()) {
                item.setChecked(((SqlColumn) item.getData()).isSelected());
            }
            setErrorMessage(null);
        } catch (SQLException e) {
            sourceTable = null;
            setErrorMessage("The columns could not be read: " + e.getMessage());
        }
    }

    /** Chooses the field type of the column selected in the list. */
    void openFieldEditor() {
        // Works on the first selected row; with no row selected getFirstElement gives null and
        // nothing happens.
        final DefaultSqlColumn column = (DefaultSqlColumn) ((IStructuredSelection) columnViewer.getSelection()).getFirstElement();
        if (column == null) {
            return;
        }
        // The eight types offered; the index of the button pressed is an index into this array,
        // and labels are built from it in the same order.
        final FieldType[] types = { FieldType.STRING, FieldType.NUMBER_INT, FieldType.NUMBER_LONG, FieldType.NUMBER,
                FieldType.NUMBER_DECIMAL, FieldType.BOOLEAN, FieldType.DATE, FieldType.BINARY };
        final String[] labels = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            labels[i] = types[i].toString();
        }
        // Default button index 0, so STRING is the preselected choice.
        final int choice = new MessageDialog(getShell(), "Field type of " + column.getName(), null,
                "The type the values of column " + column.getName() + " get in the documents:", MessageDialog.QUESTION, 0, labels).open();
        // Any return outside the eight buttons leaves the column's type unchanged.
        if (choice >= 0 && choice < types.length) {
            column.setFieldType(types[choice]);
            // Redraws only this row, so its Field type cell shows the new type.
            columnViewer.refresh(column);
        }
    }

    @Override
    protected ImportUnit buildSource() {
        // Null until loadColumns has succeeded once, and reset to null by a failed load.
        if (sourceTable == null) {
            setErrorMessage("Please select a source table first");
            return null;
        }
        // The same columns list the user edited is passed on, so unchecked columns and chosen
        // field types carry into the import.
        return ImportUnit.sql(urlText.getText().trim(), userText.getText(), passwordText.getText(), sourceTable, columns);
    }

    /** Runs the import now and tells how many rows were written. */
    void startImport() {
        // buildUnit comes from the superclass; a null result means it could not build a unit, and
        // the import is skipped.
        final ImportUnit unit = buildUnit();
        if (unit == null) {
            return;
        }
        try {
            // Runs on the calling thread, so the page waits until every row is written; any
            // exception is shown as an error dialog instead.
            final long count = unit.run();
            MessageDialog.openInformation(getShell(), "SQL Import", count + " rows imported into " + unit.getTargetInfo() + ".");
        } catch (Exception e) {
            MessageDialog.openError(getShell(), "SQL Import", "The import failed: " + e.getMessage());
        }
    }

    public void setSource(String url, String user, String password, String table) {
        urlText.setText(url);
        userText.setText(user);
        passwordText.setText(password);
        // The combo holds just the given table, so the chosen name is exactly the one passed in.
        sourceTableSelector.combo.setItems(new String[] { table });
        sourceTableSelector.combo.select(0);
        // Selecting from code does not raise a Selection event in SWT, so loadColumns is called
        // here directly; a connection failure shows in the page message and leaves sourceTable
        // null.
        loadColumns();
    }
}
