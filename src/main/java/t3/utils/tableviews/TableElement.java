package t3.utils.tableviews;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import app.utils.docsview.tableview.SortDirection;
import t3.utils.menus.TableMenuBuilder;
import t3.utils.swt.ColumnLayoutState;

/**
 * The ManagedTable: a composite holding a JFace table viewer over an ItemList. Columns are made
 * from CellItem specs and can be dragged; rows are ordered by the comparator set (while sortable)
 * and shown a page at a time, with ellipsis rows that page on double-click; focus, mouse, key,
 * selection, menu, column and dispose events go to the registered ExtendedFocusListeners.
 */
public class TableElement extends Composite implements ManagedTable {
    /** Rows shown at once; the others are reached through the ellipsis rows. */
    static final int PAGE_SIZE = 1000;

    final Table table;
    final TableViewer viewer;
    /** In creation order, which is also the column's index in the table. */
    final List<ColumnInfo> columns = new ArrayList<>();
    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being forwarded.
     */
    final List<ExtendedFocusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The default treats every pair as equal, so sorting does not reorder the items.
     */
    Comparator comparator = (a, b) -> 0;

    private final PagedTableView paging = new PagedTableView(PAGE_SIZE);
    private final ColumnMoveListener moveListener = new ColumnMoveListener(this);
    private ItemList itemList = ItemList.empty();
    /**
     * Holds every row in display order; the viewer only ever gets the current page of it (see
     * showRows).
     */
    private List<Object> rows = List.of();
    private boolean sortable = true;
    private boolean multiSelect = true;
    private boolean autoSize;
    private TableMenuBuilder menuBuilder;
    private CheckStateProvider checkStateProvider;

    /** style is added to the table's; with SWT.CHECK the rows get check boxes. */
    public TableElement(Composite parent, int style) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        // SWT.MULTI is always set, because styles cannot change after creation; single selection
        // is enforced in the selection listener, so setMultiSelect works at any time.
        table = new Table(this, SWT.MULTI | SWT.FULL_SELECTION | style);
        // The viewer type is fixed here: check boxes are handled only when SWT.CHECK was passed.
        viewer = (style & SWT.CHECK) != 0 ? new CheckboxTableViewer(table) : new TableViewer(table);
        viewer.setContentProvider(new CollectionContentProvider(this));
        ColumnViewerToolTipSupport.enableFor(viewer);

        table.addFocusListener(new FocusNotifier(this));
        table.addDisposeListener(new DisposeNotifier(this));
        table.addSelectionListener(new ItemSelectionListener(this));
        table.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // When multi-select is off, a selection of several rows is cut back to the row the
                // event came from.
                if (!multiSelect && table.getSelectionCount() > 1 && e.item instanceof TableItem item) {
                    table.setSelection(item);
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // A double-click on an ellipsis row pages toward it; for a real row, expand
                // returns false and nothing is redrawn.
                if (e.item != null && paging.expand(e.item.getData())) showRows();
            }
        });
        table.addMouseListener(MouseListener.mouseDownAdapter(e -> listeners.forEach(l -> l.onMouseDown(e))));
        table.addKeyListener(KeyListener.keyPressedAdapter(e -> listeners.forEach(l -> l.keyPressed(e))));

        if (viewer instanceof CheckboxTableViewer checkViewer) {
            checkViewer.setCheckStateProvider(new ICheckStateProvider() {
                @Override
                public boolean isChecked(Object element) {
                    // Ellipsis rows are never checked and never passed to the provider, which only
                    // deals with real rows.
                    return checkStateProvider != null && !paging.isEllipsis(element)
                            && checkStateProvider.isChecked(element);
                }

                @Override
                public boolean isGrayed(Object element) {
                    return false;
                }
            });
            checkViewer.addCheckStateListener(e -> {
                // Check changes on ellipsis rows are dropped.
                if (checkStateProvider != null && !paging.isEllipsis(e.getElement())) {
                    checkStateProvider.setChecked(e.getElement(), e.getChecked());
                }
            });
        }

        Menu menu = new Menu(table);
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuShown(MenuEvent e) {
                // The items are rebuilt each time the menu opens, so the builder and the listeners
                // always start from an empty menu.
                for (MenuItem item : menu.getItems()) item.dispose();
                if (menuBuilder != null) menuBuilder.buildMenu(menu);
                listeners.forEach(l -> l.onMenuShow(menu));
            }

            @Override
            public void menuHidden(MenuEvent e) {
                listeners.forEach(l -> l.onMenuHide(menu));
            }
        });
        table.setMenu(menu);
        // Starts with empty input so the viewer has content before any items are set.
        viewer.setInput(new ArrayList<>());
    }

    // Rows /////////////////

    @Override
    public int getVisibleCount() {
        // Real rows of the current page only, without the ellipsis rows.
        return paging.shownCount();
    }

    @Override
    public int getRowCount() {
        // All rows, including those outside the shown page.
        return rows.size();
    }

    /** The cell texts of the column whose spec has the given key, in row order. */
    @Override
    public Collection getItemsByKey(String key) {
        // The first column with the key wins; an unknown key gives an empty list.
        Optional<ColumnInfo> column = columns.stream().filter(c -> key.equals(c.spec.getKey())).findFirst();
        if (column.isEmpty()) return List.of();
        TextLabelProvider labels = column.get().spec.getLabelProvider();
        List<String> texts = new ArrayList<>();
        // Takes the texts of every row, not just the shown page.
        rows.forEach(row -> texts.add(labels.getText(row)));
        return texts;
    }

    @Override
    public void scrollToIndex(int index) {
        // Indexes out of range are ignored.
        if (index < 0 || index >= rows.size()) return;
        // Pages first so the row is in the viewer's input before reveal.
        paging.showRow(index);
        showRows();
        viewer.reveal(rows.get(index));
    }

    @Override
    public void setSelectionRange(int selectedStart, int endIndex) {
        // Clamped to the row range: with 10 rows, (-3, 50) selects rows 0 to 9. With no rows, to
        // is -1 and the selection is cleared.
        int from = Math.max(0, selectedStart);
        int to = Math.min(rows.size() - 1, endIndex);
        if (from > to) {
            viewer.setSelection(StructuredSelection.EMPTY);
            return;
        }
        // The window is moved to the first selected row only.
        paging.showRow(from);
        showRows();
        // subList excludes its end, hence to + 1.
        viewer.setSelection(new StructuredSelection(rows.subList(from, to + 1)), true);
    }

    @Override
    public void addItem(Object item) {
        // The whole list is replaced and resorted, so each added item costs a full sort.
        List list = itemList.toList();
        list.add(item);
        setItemList(itemList.withItems(list));
    }

    @Override
    public void removeItem(Object item) {
        List list = itemList.toList();
        // Only the first equal item is removed; an absent item leaves the list as it was but still
        // causes a resort.
        list.remove(item);
        setItemList(itemList.withItems(list));
    }

    @Override
    public void setItemList(ItemList original) {
        // A null list becomes an empty one, so rows are never built from null.
        itemList = original != null ? original : ItemList.empty();
        refreshAll();
    }

    @Override
    public ItemList getItemList() {
        return itemList;
    }

    @Override
    public void refreshAll() {
        applySort();
    }

    @Override
    public int indexOfItem(Object item) {
        // This is the index in sorted order, which can differ from the item list's order.
        return rows.indexOf(item);
    }

    @Override
    public Optional<Object> getItemAt(int index) {
        return index >= 0 && index < rows.size() ? Optional.of(rows.get(index)) : Optional.empty();
    }

    @Override
    public void setCheckStateProvider(CheckStateProvider provider) {
        checkStateProvider = provider;
        // Refreshes so the check boxes show the new provider's state.
        viewer.refresh();
    }

    @Override
    public void setMultiSelect(boolean multiSelect) {
        // Takes effect at the next selection event; a selection of several rows already made is
        // kept.
        this.multiSelect = multiSelect;
    }

    // Sort /////////////////

    @Override
    public void setComparator(Comparator comparator) {
        // Null resets to the all-equal comparator; rows are not reordered until applySort.
        this.comparator = comparator != null ? comparator : (a, b) -> 0;
    }

    @Override
    public void setSortable(boolean isSortable) {
        // Takes effect at the next applySort.
        sortable = isSortable;
    }

    /** Orders all rows by the comparator (kept in item order while not sortable) and shows them. */
    @Override
    public void applySort() {
        // Sorts an array copy; the item list keeps its own order.
        Object[] all = itemList.toList().toArray();
        if (sortable) new ViewerSortComparator(this).sort(viewer, all);
        rows = Arrays.asList(all);
        // The pager keeps its start, so a resort stays on the same page.
        paging.setRows(rows);
        showRows();
    }

    /** Shows the sort arrow of direction on the spec's column; Natural (or no such column) clears it. */
    @Override
    public void bindColumn(CellItem cellItem, SortDirection direction) {
        ColumnInfo column = columnOf(cellItem);
        // Only the header arrow is set here; rows are not sorted.
        if (column == null || direction == SortDirection.Natural) {
            table.setSortColumn(null);
            table.setSortDirection(SWT.NONE);
        } else {
            table.setSortColumn(column.tableColumn);
            table.setSortDirection(direction.getSwtSortDirectionCorrected());
        }
    }

    // Columns /////////////////

    @Override
    public void clearColumns() {
        // The model list is emptied before the columns are disposed, so anything reacting to a
        // disposal does not find disposed columns in it.
        List<ColumnInfo> old = new ArrayList<>(columns);
        columns.clear();
        old.forEach(c -> c.tableColumn.dispose());
    }

    /** Each column of tempColumns (CellItems) is edited by the CellEditorFactory at the same position of tempEditables, or by its spec's own when there is none. */
    @Override
    public void setColumns(List tempColumns, List tempEditables) {
        // Redraw is off while the columns are rebuilt; the finally turns it back on even if adding
        // a column throws.
        table.setRedraw(false);
        try {
            clearColumns();
            for (int i = 0; i < tempColumns.size(); i++) {
                // A missing entry, a short list or an entry that is not a CellEditorFactory falls
                // back to the spec's own factory.
                Object editable = tempEditables != null && i < tempEditables.size() ? tempEditables.get(i) : null;
                // Each element must be a CellItem, or the cast throws.
                addColumn((CellItem) tempColumns.get(i), editable instanceof CellEditorFactory f ? f : null);
            }
            refreshLayout();
            viewer.refresh();
        } finally {
            table.setRedraw(true);
        }
    }

    private void addColumn(CellItem spec, CellEditorFactory editor) {
        TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
        // columns.size() is the new column's creation index, which matches its position in the
        // table.
        ColumnInfo info = new ColumnInfo(this, spec, viewerColumn, columns.size());
        info.labelProvider = new AbstractLabelProvider() {
            @Override
            protected TextLabelProvider source(Object element) {
                // Ellipsis rows take their text from the pager, real rows from the column's spec.
                return paging.isEllipsis(element) ? paging.ellipsis : info.spec.getLabelProvider();
            }

            @Override
            public String getText(Object element) {
                return source(element).getText(element);
            }
        };
        viewerColumn.setLabelProvider(info.labelProvider);
        viewerColumn.setEditingSupport(new ColumnEditingSupport(this, viewer,
                editor != null ? editor : spec.getEditorFactory()));

        TableColumn column = info.tableColumn;
        column.setText(spec.getText());
        column.setWidth(spec.getWidth());
        // Columns can be dragged; moveListener picks up the moves.
        column.setMoveable(true);
        info.selectionListener = new ActionSelectionListener(this, spec);
        info.resizeListener = new LastColumnResizeListener(this, info);
        column.addSelectionListener(info.selectionListener);
        column.addControlListener(info.resizeListener);
        column.addControlListener(moveListener);
        // Added last, so the columns.size() above counted only the columns before this one.
        columns.add(info);
    }

    @Override
    public void removeColumn(CellItem spec) {
        ColumnInfo column = columnOf(spec);
        if (column == null) return;
        columns.remove(column);
        column.tableColumn.dispose();
        // The table renumbers its columns, so the stored order is read back.
        applyColumnOrder(table.getColumnOrder());
    }

    /** Puts the columns back in creation order, sized to their content. */
    @Override
    public void resetLayout() {
        // Identity order, e.g. {0, 1, 2} for three columns.
        applyColumnOrder(IntStream.range(0, columns.size()).toArray());
        // pack sizes to content, so the spec widths are not used.
        columns.forEach(c -> c.tableColumn.pack());
    }

    /** Applies each spec's header text and width (content width when auto-sizing). */
    @Override
    public void refreshLayout() {
        for (ColumnInfo c : columns) {
            c.tableColumn.setText(c.spec.getText());
            if (autoSize) {
                c.tableColumn.pack();
            } else {
                c.tableColumn.setWidth(c.spec.getWidth());
            }
        }
    }

    /** Position of the spec's column in display order, -1 when it has none. */
    @Override
    public int indexOfColumn(CellItem spec) {
        ColumnInfo column = columnOf(spec);
        if (column == null) return -1;
        // getColumnOrder maps display position to creation index, so the creation index is
        // searched for. E.g. with order {2, 0, 1}, column 0 is at position 1.
        int created = columns.indexOf(column);
        int[] order = table.getColumnOrder();
        return IntStream.range(0, order.length).filter(i -> order[i] == created).findFirst().orElse(-1);
    }

    /** The spec of the column at the given display position. */
    @Override
    public Optional<CellItem> getColumnAt(int index) {
        int[] order = table.getColumnOrder();
        // Empty when the table and the model disagree on the number of columns.
        if (index < 0 || index >= order.length || order.length != columns.size()) return Optional.empty();
        return Optional.of(columns.get(order[index]).spec);
    }

    /** Scrolls the spec's column into view. */
    @Override
    public void selectColumn(CellItem cellItem) {
        ColumnInfo column = columnOf(cellItem);
        if (column != null) table.showColumn(column.tableColumn);
    }

    /** Specs of the columns with a width, in display order. */
    @Override
    public ImmutableList getVisibleColumns() {
        ImmutableList.Builder<CellItem> visible = ImmutableList.builder();
        for (int i : table.getColumnOrder()) {
            // Columns of zero width count as hidden; indexes past the model are skipped.
            if (i < columns.size() && columns.get(i).tableColumn.getWidth() > 0) visible.add(columns.get(i).spec);
        }
        return visible.build();
    }

    /** Column keys in display order with the widths kept in their specs. */
    @Override
    public ColumnLayoutState getLayoutState() {
        Map<String, Integer> widths = new LinkedHashMap<>();
        for (int i : table.getColumnOrder()) {
            // Takes the widths from the specs, not from the live columns.
            widths.put(columns.get(i).spec.getKey(), columns.get(i).spec.getWidth());
        }
        return new ColumnLayoutState(widths);
    }

    /** Sets the widths of the columns the state names and shows them first, in its order; the others follow in creation order. */
    @Override
    public void setLayoutState(ColumnLayoutState layoutState) {
        List<Integer> order = new ArrayList<>();
        layoutState.getWidths().forEach((key, width) -> {
            for (int i = 0; i < columns.size(); i++) {
                ColumnInfo c = columns.get(i);
                // Each key sets only the first column with that key; keys with no column are
                // ignored.
                if (key.equals(c.spec.getKey()) && !order.contains(i)) {
                    c.spec.setWidth(width);
                    c.tableColumn.setWidth(width);
                    order.add(i);
                    break;
                }
            }
        });
        // Columns the state does not name go after the named ones, in creation order. E.g. state
        // {b, a} over columns a, b, c gives order {1, 0, 2}.
        IntStream.range(0, columns.size()).filter(i -> !order.contains(i)).forEach(order::add);
        applyColumnOrder(order.stream().mapToInt(Integer::intValue).toArray());
    }

    @Override
    public boolean isEmptyLayout() {
        return columns.isEmpty();
    }

    @Override
    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
        // Applied to the existing columns straight away.
        refreshLayout();
    }

    @Override
    public int[] getColumnOrder() {
        return table.getColumnOrder();
    }

    @Override
    public void applyColumnOrder(int[] actual) {
        // An order of the wrong length is ignored; SWT's setColumnOrder would reject it with an
        // exception.
        if (actual.length != columns.size()) return;
        // Stored first, so the move events the table sends match the model and report no drag.
        for (int i = 0; i < actual.length; i++) columns.get(i).index = actual[i];
        table.setColumnOrder(actual);
    }

    // Table /////////////////

    /** The SWT table the rows are shown in, for listeners of the owner. */
    public Table getTable() {
        return table;
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        table.setHeaderVisible(visible);
    }

    @Override
    public void setLinesVisible(boolean visible) {
        table.setLinesVisible(visible);
    }

    @Override
    public void setMenuBuilder(TableMenuBuilder tableMenuBuilder) {
        menuBuilder = tableMenuBuilder;
    }

    @Override
    public boolean setFocus() {
        return table.setFocus();
    }

    /** Listens through the table's ExtendedFocusListeners rather than on this composite. */
    @Override
    public void addFocusListener(FocusListener listener) {
        ManagedTable.super.addFocusListener(listener);
    }

    @Override
    public void addListener(ExtendedFocusListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ExtendedFocusListener listener) {
        listeners.remove(listener);
    }

    private void showRows() {
        // The viewer only ever holds the current page plus its ellipsis rows.
        viewer.setInput(paging.shownRows());
        // Repacked on every page change so the widths fit the new rows.
        if (autoSize) columns.forEach(c -> c.tableColumn.pack());
    }

    private ColumnInfo columnOf(CellItem spec) {
        // Matched by identity, so an equal but different CellItem finds no column.
        return columns.stream().filter(c -> c.spec == spec).findFirst().orElse(null);
    }
}
