package app.utils.docsview.tableview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.DocsTableViewState;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.tableviews.ItemList;

/**
 * The widget of a documents table: a managed table holding the rows and columns, the view's
 * column state, its column resize mode and whether type icons and colours are shown (the
 * settings "documents.table.typeIcons" and "documents.table.typeColors", on by default).
 */
class DocsTableModel extends Composite implements TableModel {

    DocsTableModel(DocsTableView view, Composite parent) {
        super(parent, SWT.NONE);
        this.view = view;
        setLayout(new FillLayout());
        // Fully qualified, since this package has its own TableElement, the row type.
        table = new t3.utils.tableviews.TableElement(this, SWT.BORDER);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        // The widget's own sorting is off; header clicks sort through RowSorter instead.
        table.setSortable(false);
    }

    private final DocsTableView view;
    final t3.utils.tableviews.TableElement table;
    private final DocsTableViewState state = new DocsTableViewState();
    private List<TableElement> originalRows = new ArrayList<>();
    private List<TableElement> rows = new ArrayList<>();
    private List<DocsColumn> columns = new ArrayList<>();
    private ResizeMode resizeMode = ResizeMode.Off;

    /** Takes new rows (in load order) and columns. */
    void setContent(List<TableElement> rows, List<DocsColumn> columns) {
        // A separate copy, so reordering the shown rows never changes the load order.
        this.originalRows = new ArrayList<>(rows);
        this.columns = columns;
        setRows(rows);
    }

    @Override
    public TableSettings sortState() {
        return view.settings;
    }

    @Override
    public void setRows(List rows) {
        // Copied, so changes to the caller's list do not reach the shown rows.
        this.rows = new ArrayList<>(rows);
        table.setItemList(ItemList.fromCollection(this.rows));
    }

    @Override
    public List originalRows() {
        return originalRows;
    }

    @Override
    public List rows() {
        return rows;
    }

    @Override
    public List<DocsColumn> columns() {
        return columns;
    }

    DocsTableViewState state() {
        return state;
    }

    boolean showTypeIcons() {
        // Read on every call, so a changed setting applies at the next draw.
        return AiSettingsAccess.get().preferences().getBoolean("documents.table.typeIcons", true);
    }

    boolean showTypeColors() {
        return AiSettingsAccess.get().preferences().getBoolean("documents.table.typeColors", true);
    }

    ResizeMode resizeMode() {
        return resizeMode;
    }

    void setResizeMode(ResizeMode mode) {
        resizeMode = mode;
        // Every mode but Off turns the widget's auto-size on.
        table.setAutoSize(!mode.isOff());
    }

    /** Shows the current header texts and cell labels, unless settings are no longer the shown ones. */
    void refresh(TableSettings settings) {
        // A refresh for settings replaced since (a new load or an opened array) is dropped.
        if (settings != view.settings)
            return;
        table.refreshLayout();
        table.refreshAll();
    }
}
