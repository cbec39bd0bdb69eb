package t3.utils.gui.account.license.panel;

import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.widgets.GridDataBuilder;

/**
 * Preferences page of the JDBC drivers that the SQL import and export can use: the drivers that
 * the program finds, with their versions.
 */
public class JdbcDriversPage extends SettingsPage {

    private Table table;

    public JdbcDriversPage(final Composite parent) {
        super(parent, "JDBC drivers", "The JDBC drivers available to the SQL import and export.");
    }

    @Override
    void addFields() {
        table = new Table(root, SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        // The table spans both columns, with a 120 pixel height hint.
        table.setLayoutData(GridDataBuilder.create().span(2, 1).grab(true, true).hint(SWT.DEFAULT, 120).build());
        new TableColumn(table, SWT.NONE).setText("Driver");
        new TableColumn(table, SWT.NONE).setText("Version");
    }

    /** Lists the registered drivers; says so when there are none. */
    @Override
    public void load() {
        // Cleared first, so a repeated load does not duplicate rows.
        table.removeAll();
        // DriverManager lists only the registered drivers that this class's loader can see.
        for (Driver d : Collections.list(DriverManager.getDrivers())) {
            // The version is written "major.minor", e.g. 4 and 2 give "4.2".
            new TableItem(table, SWT.NONE).setText(new String[] {d.getClass().getName(), d.getMajorVersion() + "." + d.getMinorVersion()});
        }
        // When there are no drivers, a single row says so.
        if (table.getItemCount() == 0) {
            new TableItem(table, SWT.NONE).setText(new String[] {"No JDBC driver found", ""});
        }
        for (TableColumn c : table.getColumns()) {
            // Columns are packed after the rows exist, so they fit the contents.
            c.pack();
        }
    }
}
