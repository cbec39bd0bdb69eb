package app.utils.docsview.tableview;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import app.utils.document.Document2;
import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;
import t3.utils.docsview.DocsTableViewState;
import t3.utils.tableviews.CellItem;
import t3.utils.tableviews.ExtendedFocusListener;

/**
 * The table mode of the collection tab's documents view: one row per document, one column per
 * field ("_id" first, fields of embedded objects as dotted paths such as "address.city", arrays as
 * "[ n elements ]"). Cells show type icons and type colours; clicking a header sorts by that column
 * (ascending, descending, back to load order); the header's context menu hides, shows and resizes
 * columns; editable cells (text, numbers, booleans, ISO dates) are typed over in place.
 * Double-clicking an array cell opens the array: one row per element, with the owning document's
 * id, the element index and the element values; "Back to Documents" in the context menu (or
 * Backspace) returns.
 */
public class DocsTableView {

    /**
     * A column at exactly HIDDEN_WIDTH counts as hidden, so a user width of exactly 16 is never
     * recorded.
     */
    static final int DEFAULT_WIDTH = 160;
    static final int HIDDEN_WIDTH = 16;

    final DocsTableModel model;
    final CellTable cellTable;
    /**
     * Copy-on-write, so listeners may be added or removed while others are being notified.
     */
    final List<ExtendedFocusListener> listeners = new CopyOnWriteArrayList<>();
    final BusyFlag busy = new BusyFlag();
    final ValueFormatter formatter = new ValueFormatter();
    /** Set to show plain cells without type icons and colours. */
    boolean typeDisplayDisabled;
    TableSettings settings;

    private final List<CellItem> cells = new ArrayList<>();
    private List<Document2> documents = new ArrayList<>();
    private DocsColumn clickedColumn;
    private boolean readOnly;
    /**
     * Never null: a no-op until setEditHandler gives one.
     */
    private Consumer<DocumentField> editHandler = field -> { };

    /**
     * Creates the table, empty, in parent; {@link #getControl()} is its widget (parent's layout data
     * goes on it).
     */
    public DocsTableView(Composite parent) {
        model = new DocsTableModel(this, parent);
        cellTable = new CellTable(model.table);
        // Empty settings with a null root until the first load.
        settings = new TableSettings(null, List.of(), new SortState(model.state()));
        model.table.addListener(new TableListenerForwarder(this));
        // Always registered; it adds its menu item only while an array is shown.
        listeners.add(new BackToDocumentsItem());

        final Table table = model.table.getTable();
        table.addDisposeListener(new ViewDisposeListener(this));
        // Converts to table coordinates and remembers the column for the header menu; null beside
        // all columns.
        table.addListener(SWT.MenuDetect, e -> clickedColumn = columnAt(table.toControl(e.x, e.y)).orElse(null));
        table.addListener(SWT.MouseDoubleClick, this::openArrayAt);
        table.addListener(SWT.KeyDown, e -> {
            // Backspace goes back only while an array is shown.
            if (e.keyCode == SWT.BS && settings.rootNode() != null) showDocuments();
        });
    }

    /** The widget of the table. */
    public Composite getControl() {
        return model;
    }

    /** Shows these documents (replacing any shown before), in list order, unsorted. */
    public void setDocuments(List<Document2> documents) {
        // Kept so showDocuments can rebuild the documents table after an array was opened.
        this.documents = new ArrayList<>(documents);
        final List<TableElement> rows = new ArrayList<>();
        documents.forEach(d -> rows.add(new TableElement(d)));
        show(null, rows);
    }

    /** The documents shown (or whose array is shown). */
    public List<Document2> getDocuments() {
        return documents;
    }

    /** Shows the elements of the array, one per row. */
    public void showArray(DocumentNode array) {
        final List<TableElement> rows = new ArrayList<>();
        final List elements = array.getElementList();
        for (int i = 0; i < elements.size(); i++)
            rows.add(new IndexedElement((DocumentField) elements.get(i), i));
        show(array, rows);
    }

    /** Goes back from an array to the documents. */
    public void showDocuments() {
        // Rebuilds from the kept list, so the sort starts over in load order.
        setDocuments(documents);
    }

    /** The documents of the selected rows (the owning document for array rows), without repeats. */
    public List<Document2> getSelectedDocuments() {
        final List<Document2> selected = new ArrayList<>();
        for (final TableItem item : model.table.getTable().getSelection()) {
            // Rows without an owning document are skipped; contains keeps each document once, in
            // selection order.
            if (item.getData() instanceof TableElement row && row.getField().getReference() != null
                && !selected.contains(row.getField().getReference()))
                selected.add(row.getField().getReference());
        }
        return selected;
    }

    /** Read-only tables edit no cell. */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Also set on the current sort; show() copies the flag into each new one.
        settings.sort().setReadOnly(readOnly);
    }

    /** Runs after a cell edit changed a field's value in place (the field is then marked modified). */
    public void setEditHandler(Consumer<DocumentField> handler) {
        // null resets to a no-op so onFieldEdited can always call it.
        editHandler = handler != null ? handler : field -> { };
    }

    /** While busy (e.g. loading) the context menu offers nothing. */
    public void setBusy(boolean busy) {
        this.busy.set(busy);
    }

    /** Off keeps user column widths; Content fits columns to their content. */
    public void setResizeMode(ResizeMode mode) {
        model.setResizeMode(mode);
    }

    /** Gets the table's focus, mouse, key, selection and context-menu events. */
    public void addListener(ExtendedFocusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ExtendedFocusListener listener) {
        listeners.remove(listener);
    }

    // Internals /////////////////

    private void show(DocumentField root, List<TableElement> rows) {
        // Each load gets a fresh sort, while the column state (hidden columns, positions) is
        // shared across loads.
        final SortState sort = new SortState(model.state());
        sort.setReadOnly(readOnly);
        // Replaced before building columns, since columns keep the settings they are given and
        // stale settings are ignored by refresh.
        settings = new TableSettings(root, rows, sort);
        final List<DocsColumn> columns = new ColumnSource(model).build(settings);
        model.setContent(rows, columns);

        cells.clear();
        for (int i = 0; i < columns.size(); i++) {
            final DocsColumn column = columns.get(i);
            final CellItem cell = new CellItem(column.getName(), column.getName(), DEFAULT_WIDTH,
                new CellLabelProvider2(this, model.state(), column));
            cell.setData(column);
            cell.setEditorFactory(new ValueEditor(this, column));
            cell.setAction(() -> sortBy(column, cell));
            // A position stored in the column state wins over build order.
            cell.setIndex(model.state().position(column).orElse(i));
            cells.add(cell);
        }
        model.table.setColumns(new ArrayList<>(cells), null);
        final Table table = model.table.getTable();
        for (int i = 0; i < cells.size(); i++) {
            final CellItem cell = cells.get(i);
            final org.eclipse.swt.widgets.TableColumn tc = table.getColumn(i);
            // Records user resizes on the cell, but not the hidden width.
            tc.addListener(SWT.Resize, e -> {
                if (tc.getWidth() != HIDDEN_WIDTH) cell.setWidth(tc.getWidth());
            });
        }
        // No header shows a sort arrow after a load.
        model.table.bindColumn(null, SortDirection.Natural);
        // Positions come from the column state here; the old cells' display order no longer
        // applies.
        updateHeaders(false);
    }

    /** Brings every header (position, text, width of hidden columns) in line with the column state. */
    void updateHeaders() {
        updateHeaders(true);
    }

    private void updateHeaders(boolean keepPositions) {
        final DocsTableViewState state = model.state();
        for (final CellItem cell : cells) {
            // Positions the user gave by dragging are kept.
            if (keepPositions) cell.setIndex(cellTable.indexOf(cell));
            final boolean hidden = state.isHidden(cell.get(DocsColumn.class));
            if (hidden) cell.setWidth(HIDDEN_WIDTH);
            else if (cell.getWidth() == HIDDEN_WIDTH) cell.setWidth(DEFAULT_WIDTH);
        }
        for (int i = 0; i < cells.size(); i++)
            new CellUpdater(this, cells.get(i), state, cells.get(i).get(DocsColumn.class), i).update();
        model.table.refreshLayout();
    }

    void restoreColumnSizes(DocsTableViewState state) {
        for (final CellItem cell : cells)
            cell.setWidth(state.isHidden(cell.get(DocsColumn.class)) ? HIDDEN_WIDTH : DEFAULT_WIDTH);
        model.table.refreshLayout();
    }

    /** Sorts by the column: ascending, then descending, then load order. */
    private void sortBy(DocsColumn column, CellItem cell) {
        final SortState sort = settings.sort();
        // Same means same kind and name: repeated clicks go Ascending, Descending, Natural,
        // Ascending; another header starts at Ascending.
        final boolean same = sort.sortColumn() == column.columnKind() && column.getName().equals(sort.sortColumnName());
        final SortDirection direction = !same || sort.direction() == SortDirection.Natural ? SortDirection.Ascending
            : sort.direction() == SortDirection.Ascending ? SortDirection.Descending : SortDirection.Natural;
        // The sort state is set before sorting the rows and updating the header arrow.
        sort.sortBy(column.columnKind(), column.getName(), direction);
        RowSorter.sort(model, column.getName());
        model.table.bindColumn(cell, direction);
    }

    /** The column under the right-click; empty when the click was beside all columns. */
    Optional<DocsColumn> clickedColumn() {
        return Optional.ofNullable(clickedColumn);
    }

    private Optional<DocsColumn> columnAt(Point p) {
        final Table table = model.table.getTable();
        final int[] order = table.getColumnOrder();
        // Left edge of the first shown column, from the top row's cell bounds, so horizontal
        // scrolling counts; with no rows 0 is assumed.
        int left = table.getItemCount() > 0 ? table.getItem(table.getTopIndex()).getBounds(order.length > 0 ? order[0] : 0).x : 0;
        // Walks display order summing widths: widths 160, 16, 160 from 0 put x = 170 in position 1
        // and x = 200 in position 2.
        for (int position = 0; position < order.length; position++) {
            final int width = table.getColumn(order[position]).getWidth();
            if (p.x >= left && p.x < left + width)
                return cellTable.cells().size() > position
                    ? Optional.ofNullable(cellTable.cells().get(position).get(DocsColumn.class)) : Optional.empty();
            left += width;
        }
        return Optional.empty();
    }

    private void openArrayAt(Event e) {
        final Table table = model.table.getTable();
        final TableItem item = table.getItem(new Point(e.x, e.y));
        // Clicks below the last row or on rows without a TableElement are ignored.
        if (item == null || !(item.getData() instanceof TableElement row))
            return;
        for (int c = 0; c < table.getColumnCount(); c++) {
            final Rectangle bounds = item.getBounds(c);
            if (bounds.contains(e.x, e.y)) {
                // Bounds use creation index c, which matches the cells list, not the display
                // position.
                final DocsColumn column = cells.get(c).get(DocsColumn.class);
                column.findField(row).filter(DocumentNode.class::isInstance).map(DocumentNode.class::cast)
                    .filter(array -> array != settings.rootNode()).ifPresent(this::showArray);
                return;
            }
        }
    }

    void onFieldEdited(DocumentField field) {
        // Redraws every cell before the handler runs.
        model.table.refreshAll();
        editHandler.accept(field);
    }

    void onDispose() {
        // Each listener is disposed and dropped so none outlives the table.
        listeners.forEach(ExtendedFocusListener::dispose);
        listeners.clear();
        cells.clear();
    }

    /** Adds "Back to Documents" to the context menu while an array is shown. */
    private class BackToDocumentsItem implements ExtendedFocusListener {
        @Override
        public void onMenuShow(Menu menu) {
            if (settings.rootNode() == null) return;
            final MenuItem back = new MenuItem(menu, SWT.PUSH);
            back.setText("Back to Documents");
            back.addListener(SWT.Selection, e -> showDocuments());
        }
    }
}
