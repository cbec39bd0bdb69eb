/*
 * Reacts to a dragged column by comparing the table's new column order with the positions stored
 * in the ColumnInfo list. If an id column exists and is not the first entry of the new order, the
 * stored order is put back. On Linux, a column dropped beyond the right edge of the client area is
 * moved to the end. When the order changed, it goes to the model's applyColumnOrder and each
 * listener gets onColumnsChanged(false). All of this runs inside SwtUtils.runSafely on the model's
 * table.
 */
package t3.utils.tableviews;

import java.util.Optional;
import java.util.OptionalInt;
import java.util.stream.IntStream;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;

import app.utils.PlatformUtil;
import t3.utils.swt.SwtUtils;
import app.utils.docsview.tableview.DocsColumn;

class ColumnMoveListener extends ControlAdapter {
    final TableElement model;

    ColumnMoveListener(TableElement model) {
        this.model = model;
    }

    @Override
    public void controlMoved(ControlEvent event) {
        SwtUtils.runSafely(model.table, () -> {
            // The table may be disposed by the time the event is handled, so nothing is read from
            // it then.
            if (SwtUtils.isDisposed(model.table)) return;

            // While the stored list and the widget hold different counts, actual cannot be matched
            // entry for entry with model.columns, so the move is skipped.
            if (model.columns.size() != model.table.getColumnCount()) return;

            // Entry i is the creation index of the column now shown at display position i.
            int[] actual = model.table.getColumnOrder();

            boolean column_changed = false;
            // The index fields read in list order form the last applied order, so any entry that
            // differs from actual means a column moved. Example: stored [0,1,2] against actual
            // [1,0,2] differs at i=0.
            for (int i = 0; i < model.columns.size(); i++) {
                ColumnInfo info = model.columns.get(i);
                int actual_i = actual[i];
                if (info.index != actual_i) {
                    // One mismatch is enough; stop checking.
                    column_changed = true;
                    break;
                }
            }

            if (column_changed) {
                // Picks the first column whose CellItem carries a DocsColumn of an id kind;
                // columns without a DocsColumn are never picked.
                Optional<ColumnInfo> o = model.columns.stream().filter(i -> {
                    DocsColumn docsColumn = (DocsColumn) i.spec.get(DocsColumn.class);
                    return docsColumn != null && docsColumn.columnKind().isIdColumn();
                }).findFirst();

                if (o.isPresent()) {
                    // When the id column's stored index is not the first entry of the new order,
                    // the stored indexes are applied back to the table and column_changed is
                    // cleared, so the model keeps its old order.
                    if (o.get().index != actual[0]) {
                        // The id column must stay first: restore the previous order
                        column_changed = false;
                        model.table.setColumnOrder(
                                model.columns
                                        .stream()
                                        .mapToInt(x -> x.index)
                                        .toArray()
                        );
                    }
                }
            }


            // On Linux, a column dropped past the right edge of the table is moved to the end
            if (PlatformUtil.isLinux()) {
                Rectangle clientArea = model.table.getClientArea();

                // An empty client area has no usable right edge, so the drop check is skipped.
                if (clientArea.width > 0 && clientArea.height > 0) {
                    // Bottom-right corner of the client area in display coordinates, so it can be
                    // compared with the cursor location.
                    org.eclipse.swt.graphics.Point pt = model.table.toDisplay (clientArea.x + clientArea.width, clientArea.y + clientArea.height);

                    // Only the cursor's x counts: at or right of the right edge means the drop
                    // landed past the last column.
                    if (model.getDisplay().getCursorLocation().x >= pt.x) {
                        int column_index = -1;
                        // List position of the ColumnInfo whose TableColumn raised the event, or
                        // -1 when none matches.
                        OptionalInt rel = IntStream.range(0, model.columns.size())
                                .filter(i -> event.widget == model.columns.get(i).tableColumn).findFirst();
                        if (rel.isPresent()) {
                            column_index = rel.getAsInt();
                        }
                        // Position 0 and -1 are both excluded, so the first listed column is never
                        // sent to the end here.
                        if (column_index > 0) {
                            // Shifts every entry after the dragged column one place left, then
                            // puts the column last. Example: actual [0,2,1,3] with column_index 2
                            // becomes [0,1,3,2].
                            for (int j = ArrayUtils.indexOf(actual, column_index); j < actual.length - 1; ++j) {
                                actual[j] = actual[j + 1];
                            }
                            actual[actual.length - 1] = column_index;
                            column_changed = true;
                        }
                    }
                }
            }


            if (column_changed) {
                // Listeners are notified only after the model has the new order.
                model.applyColumnOrder(actual);

                model.listeners.forEach(l -> l.onColumnsChanged(false));
            }
        });
    }
}
