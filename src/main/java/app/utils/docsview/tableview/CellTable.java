package app.utils.docsview.tableview;

import java.util.ArrayList;
import java.util.List;

import t3.utils.tableviews.CellItem;
import t3.utils.tableviews.ManagedTable;

/**
 * The header cells (columns) of a documents table in display order, with moving and scrolling to
 * them.
 */
class CellTable {

    CellTable(ManagedTable table) {
        this.table = table;
    }

    private final ManagedTable table;
    private final Navigator navigator = new Navigator();

    /** Finds display positions of cells. */
    class Navigator {
        /** The display position of the cell, -1 for null or an unknown cell. */
        int positionOf(CellItem cell) {
            return cell == null ? -1 : table.indexOfColumn(cell);
        }
    }

    Navigator navigator() {
        return navigator;
    }

    List<CellItem> cells() {
        final List<CellItem> cells = new ArrayList<>();
        // Positions the table cannot resolve are skipped, so the list may be shorter than the
        // column order.
        for (int i = 0; i < table.getColumnOrder().length; i++)
            table.getColumnAt(i).ifPresent(cells::add);
        return cells;
    }

    boolean hasCells() {
        return table.getColumnOrder().length > 0;
    }

    int indexOf(CellItem cell) {
        return table.indexOfColumn(cell);
    }

    /** Moves the cell at display position from to position to (clamped to the last position). */
    void moveCell(int from, int to) {
        final int[] order = table.getColumnOrder();
        // With 5 columns, to 9 becomes 4; with no columns to becomes 0 and any from is out of
        // range.
        to = Math.max(0, Math.min(to, order.length - 1));
        if (from < 0 || from >= order.length || from == to)
            return;
        final int moved = order[from];
        // Order [a,b,c,d]: from 1 to 3 shifts c,d left, giving [a,c,d,b]; from 3 to 1 shifts b,c
        // right, giving [a,d,b,c].
        if (from < to)
            System.arraycopy(order, from + 1, order, from, to - from);
        else
            System.arraycopy(order, to, order, to + 1, from - to);
        order[to] = moved;
        table.applyColumnOrder(order);
    }

    /** Puts the cell at the position of its index and shows its header text and width. */
    void refreshCell(CellItem cell) {
        // indexOf is the current display position, getIndex the wanted one; an unknown cell gives
        // -1 and nothing moves.
        moveCell(indexOf(cell), cell.getIndex());
        table.refreshLayout();
    }

    /** Scrolls the cell at the display position into view. */
    void moveTo(int position) {
        table.getColumnAt(position).ifPresent(table::selectColumn);
    }
}
