package t3.utils.connman;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Lists the connections of some connection sources in a {@link CheckableTableView}, where the
 * user checks the ones to take. A last column tells where each connection comes from
 * ({@link ConnectionLabelProvider}); the rows can be filtered and the open ones underlined.
 */
public class ConnectionPicker {

    final CheckableTableView checkableTable;

    /**
     * Unlike the public constructor, this one adds no Source column.
     */
    ConnectionPicker(Composite parent) {
        this.checkableTable = new CheckableTableView(parent);
    }

    /**
     * A picker filling the parent (the table must be its only child); {@code checkable} gives the
     * rows check boxes. Adds the Source column.
     */
    public ConnectionPicker(Composite parent, boolean checkable) {
        this.checkableTable = new CheckableTableView(parent, checkable);
        // The parent's layout must be a TableColumnLayout, or the cast below throws. The Source
        // column gets weight 15.
        final TableViewerColumn source = new TableViewerColumn(checkableTable.getViewer(), SWT.NONE);
        source.getColumn().setText("Source");
        source.setLabelProvider(new ConnectionLabelProvider(this));
        ((TableColumnLayout) parent.getLayout()).setColumnData(source.getColumn(), new ColumnWeightData(15));
    }

    public CheckableTableView getCheckableTable() {
        return checkableTable;
    }

    /** Shows only the rows whose connection the filter accepts; null shows all. */
    public void setFilter(Predicate<ConnectionInfo> filter) {
        // The same predicate sets both the table's content filter and the viewer filter; null
        // clears both.
        checkableTable.setContentFilter(filter == null ? null : row -> filter.test(((ConnectionItem2) row).getConnection()));
        checkableTable.getViewer().setFilters(filter == null ? new ViewerFilter[0] : new ViewerFilter[] {new ViewerFilter() {
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                return filter.test(((ConnectionItem2) element).getConnection());
            }
        }});
    }

    /** Underlines the rows whose connection the predicate accepts (e.g. the open ones). */
    public void setUnderlined(Predicate<ConnectionInfo> underlined) {
        // Rows that are not ConnectionItem2 are never underlined.
        checkableTable.setSelectionFilter(row -> row instanceof ConnectionItem2 && underlined.test(((ConnectionItem2) row).getConnection()));
    }

    /** Checks or unchecks the rows of the connections the predicate accepts (within the check limit). */
    public void setChecked(Predicate<ConnectionInfo> which, boolean checked) {
        // Walks all loaded rows, including those the filter hides.
        for (Object row : rows()) {
            if (which.test(((ConnectionItem2) row).getConnection())) {
                checkableTable.setItemChecked(row, checked);
            }
        }
    }

    private List<?> rows() {
        final Object input = checkableTable.getViewer().getInput();
        // No input yet means no rows.
        return input == null ? List.of() : (List<?>) input;
    }

    /** The connections of the checked rows, in load order. */
    public List<ConnectionInfo> getCheckedConnections() {
        // Follows row order rather than the order of checking, and includes checked rows that the
        // filter hides.
        return rows().stream().filter(checkableTable.getCheckedItems()::contains)
                .map(row -> ((ConnectionItem2) row).getConnection()).collect(Collectors.toList());
    }

    /** The connections of the selected rows, in table order. */
    public List<ConnectionInfo> getSelectedConnections() {
        return ((List<?>) checkableTable.getViewer().getStructuredSelection().toList()).stream()
                .map(row -> ((ConnectionItem2) row).getConnection()).collect(Collectors.toList());
    }

    /** Selects the row of the connection (the same id), if it is shown. */
    public void select(ConnectionInfo connection) {
        // Matches by id, so another ConnectionInfo object with the same id is found. Each
        // setSelection replaces the last one, so the last matching row stays selected.
        for (Object row : rows()) {
            if (((ConnectionItem2) row).getConnection().getId().equals(connection.getId())) {
                checkableTable.getViewer().setSelection(new StructuredSelection(row), true);
            }
        }
    }

    /** Lists the connections of the sources, in order; none is checked. */
    public void load(List<ConnectionSource> sources) {
        List<ConnectionItem2> rows = new ArrayList<>();
        for (ConnectionSource source : sources) {
            for (Object connection : source.getConnections()) {
                // Every connection a source gives must be a ConnectionInfo, or the cast throws.
                rows.add(new ConnectionItem2((ConnectionInfo) connection, source, null));
            }
        }
        // Cleared before the new input so that checks on earlier rows do not carry over.
        checkableTable.getCheckedItems().clear();
        checkableTable.getViewer().setInput(rows);
    }
}
