/*
 * Contract for creating rows from settings, matching rows against settings, and reacting to row
 * addition and removal.
 */
package app.utils.docsview.tableview;

public interface CellStyleProvider {

    TableRow newRow(TableSettings settings);

    boolean matches(TableRow row, TableSettings settings);

    void onRowAdded(TableRow row);

    void onRowRemoved(TableRow row);

}
