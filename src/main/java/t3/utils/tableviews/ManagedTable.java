/*
 * Contract for a table component that owns its rows, columns, sorting, selection, layout state and
 * listeners. Rows come in as an ItemList through setItemList and are read back with getItemList.
 * Columns are described by CellItem values, and getColumnAt and getItemAt return Optional rather
 * than a bare value. Listeners are ExtendedFocusListener instances added and removed through
 * addListener and removeListener.
 */
package t3.utils.tableviews;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

import app.utils.docsview.tableview.SortDirection;
import t3.utils.menus.TableMenuBuilder;
import t3.utils.swt.ColumnLayoutState;

public interface ManagedTable {
    int getVisibleCount();

    int getRowCount();

    Collection getItemsByKey(String key);

    void dispose();

    void setEnabled(boolean enabled);

    Composite getParent();

    void scrollToIndex(int index);

    void setSelectionRange(int selectedStart, int endIndex);

    void bindColumn(CellItem cellItem, SortDirection direction);

    void clearColumns();

    void resetLayout();

    void setColumns(List tempColumns, List tempEditables);

    void setHeaderVisible(boolean visible);

    void setLinesVisible(boolean visible);

    boolean isDisposed();

    Font getFont();

    void removeColumn(CellItem spec);

    void refreshLayout();

    int indexOfColumn(CellItem spec);

    /**
     * A plain focus listener is wrapped in a ForwardingFocusListener and registered through
     * addListener, so it joins the same listener list as the extended ones; the wrapper, not the
     * given listener, is what gets stored.
     */
    default void addFocusListener(FocusListener listener) {
        addListener(new ForwardingFocusListener(this, listener));
    }

    void removeListener(ExtendedFocusListener listener);

    void addListener(ExtendedFocusListener listener);

    boolean setFocus();

    void addItem(Object item);

    void removeItem(Object item);

    void selectColumn(CellItem cellItem);

    void setComparator(Comparator comparator);

    void setSortable(boolean isSortable);

    void setMenuBuilder(TableMenuBuilder tableMenuBuilder);

    void setItemList(ItemList original);

    void refreshAll();

    ItemList getItemList();

    Optional<CellItem> getColumnAt(int index);

    int indexOfItem(Object item);

    Optional<Object> getItemAt(int index);

    ImmutableList getVisibleColumns();

    void setCheckStateProvider(CheckStateProvider provider);

    ColumnLayoutState getLayoutState();

    void setLayoutState(ColumnLayoutState layoutState);

    boolean isEmptyLayout();

    void setMultiSelect(boolean multiSelect);

    void setAutoSize(boolean autoSize);

    /**
     * These methods use SWT-style order arrays, where entry i names the column at display position
     * i. ColumnMoveListener passes a rewritten copy of the table's getColumnOrder result to
     * applyColumnOrder.
     */
    int[] getColumnOrder();

    void applyColumnOrder(int[] actual);

    void applySort();
}
