/*
 * Refreshes one column header cell in the documents table. It first moves the cell to its recorded
 * index. A hidden column's cell is blanked; otherwise it shows the escaped column name, prefixed
 * with a bullet when filterable. It then records the cell's position and schedules an asynchronous
 * model refresh.
 */
package app.utils.docsview.tableview;

import t3.utils.tableviews.CellItem;
import t3.utils.tableviews.CellUpdateTask;
import t3.utils.docsview.DocsTableViewState;
import t3.utils.escaping.Escaping;
import t3.utils.swt.SwtUtils;

class CellUpdater implements CellUpdateTask {

    CellUpdater(DocsTableView view, CellItem cell,
        DocsTableViewState state, DocsColumn column, int columnIndex) {
        this.view = view;
        this.cell = cell;
        this.state = state;
        this.column = column;
        this.columnIndex = columnIndex;
    }


    final CellItem cell;
    final DocsColumn column;
    final DocsTableViewState state;
    private final int columnIndex;
    private final DocsTableView view;

    @Override
    public void update() {

        // Moves the cell from where the table currently holds it to the index the cell itself
        // reports, before visibility is applied.
        final int index = view.cellTable.indexOf(cell);
        view.cellTable.moveCell(index, cell.getIndex());

        if (state.isHidden(column)) {
            // Hidden columns return to their original column index, and refreshCell runs only when
            // the index actually changed.
            if (cell.getIndex() != columnIndex) {
                cell.setIndex(columnIndex);
                view.cellTable.refreshCell(cell);
            }
            cell.setText("");
        } else {
            String text = Escaping.ESCAPER.escape(column.getName());

            if (state.isFilterable(view.settings, column)) {
                text = "\u2022 " + text;
            }

            cell.setText(text);
            state.setPosition(column, cell.getIndex());

            // The refresh runs asynchronously, so it rechecks that settings still exist and that
            // the model is not disposed.
            SwtUtils.runAsync(
                view.model,
                () -> {
                    if (view.settings == null) {
                        return;
                    }

                    if (SwtUtils.isDisposed(view.model)) {
                        return;
                    }

                    view.model.refresh(view.settings);

                });
        }
    }


}
