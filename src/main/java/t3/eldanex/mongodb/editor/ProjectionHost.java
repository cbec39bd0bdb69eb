package t3.eldanex.mongodb.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.ConsumerDropAdapter;
import app.utils.document.DocumentField;
import t3.eldanex.mongodb.query.editor.model.SortField;
import t3.eldanex.mongodb.query.editor.model.SortOrder;
import t3.utils.settings.AiSettingsAccess;

/**
 * The sort part of the visual query builder: one {@link SortFieldRow} per sort key, in order, and
 * a last line where a double-click or a dropped document field adds a key. Rows are reordered by
 * dragging them onto each other. {@link #toQueryString()} gives the sort document.
 */
public class ProjectionHost extends Composite {

    private final ProjectionCallbacks callbacks;
    private final List<SortFieldRow> rows = new ArrayList<>();
    /**
     * The items a drag has entered, in order, with the last one entered at the end.
     */
    private final List<Object> pendingItems = new ArrayList<>();
    private final Label addLabel;
    private final boolean expanded;
    private ValueEditorBase dropTarget;
    private ValueEditorBase hoverRow;
    private SortFieldRow dragSource;
    private SortFieldRow dragOwner;

    public ProjectionHost(Composite parent, ProjectionCallbacks callbacks) {
        super(parent, SWT.NONE);
        this.callbacks = callbacks;
        // Read once, so a later change of the setting only affects builders made after it.
        this.expanded = AiSettingsAccess.getInstance().isExpandedByDefault();
        GridLayout layout = new GridLayout(1, false);
        layout.verticalSpacing = 3;
        setLayout(layout);
        setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        addLabel = new Label(this, SWT.NONE);
        addLabel.setText("Double-click or drop a field here to sort by it");
        addLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Both the label and the free area around it add a row, since the label covers only part
        // of the last line.
        addLabel.addListener(SWT.MouseDoubleClick, e -> addBlankField(""));
        addListener(SWT.MouseDoubleClick, e -> addBlankField(""));
        DropTarget target = new DropTarget(this, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
        target.setTransfer(new Transfer[] { TextTransfer.getInstance() });
        target.addDropListener(new ConsumerDropAdapter(this::dropped));
        addPaintListener(event -> {
            // The insertion marker: a 2px line just above the row a dragged row would go before.
            if (dropTarget != null && !dropTarget.isDisposed() && callbacks.isDragInProgress()) {
                Rectangle bounds = dropTarget.getBounds();
                // Converted through display coordinates, so the marker lines up with the row in
                // this composite's coordinates.
                Point start = toControl(dropTarget.toDisplay(0, 0));
                event.gc.setLineWidth(2);
                event.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
                // The marker sits 2px above the row top, in the 3px gap between rows.
                event.gc.drawLine(start.x, start.y - 2, start.x + bounds.width, start.y - 2);
            }
        });
    }

    /** A dropped list of document fields adds a sort key for each; a dropped row goes to the end. */
    private void dropped(Object item) {
        if (item instanceof List<?> nodes) {
            for (Object node : nodes) {
                if (node instanceof DocumentField field) {
                    addField(field.getPath(), SortOrder.ASCENDING, false);
                }
            }
        } else if (item instanceof SortFieldRow row && rows.remove(row)) {
            rows.add(row);
            row.moveAbove(addLabel);
            refreshAll();
        }
        // Any drop, handled or not, ends the hover and the insertion marker.
        clearPendingItems();
        setDropTarget(null);
    }

    /** Adds an included sort key on the field (empty: to be typed), ascending, and focuses it. */
    public void addBlankField(String fieldName) {
        addField(fieldName, SortOrder.ASCENDING, true);
    }

    public SortFieldRow addField(String fieldName, SortOrder order, boolean setFocus) {
        SortFieldRow row = new SortFieldRow(this, this, new SortField(fieldName, order));
        // The add line stays the last widget, and the order of the rows list matches the order of
        // the widgets.
        row.moveAbove(addLabel);
        rows.add(row);
        refreshAll();
        if (setFocus) {
            row.focusField();
        }
        return row;
    }

    public void removeRow(SortFieldRow row) {
        rows.remove(row);
        row.dispose();
        refreshAll();
    }

    /** Moves the row to the place of the drop target (the target moves down). */
    public void moveRowToDropTarget(SortFieldRow row) {
        try {
            // Nothing to move without both rows, onto itself, or onto a row that is not listed
            // here.
            if (row == null || dropTarget == null || row == dropTarget || !rows.contains(dropTarget)) {
                return;
            }
            rows.remove(row);
            // The index is taken after the removal. From [A, B, C], moving C onto A gives [C, A,
            // B], and moving A onto C gives [B, A, C].
            rows.add(rows.indexOf(dropTarget), row);
            row.moveAbove(dropTarget);
            refreshAll();
        } finally {
            dropTarget = null;
            dragSource = null;
            hoverRow = null;
            pendingItems.clear();
            redraw();
        }
    }

    /** Lays out the rows again and tells the builder that the sort changed. */
    public void refreshAll() {
        // Enabled states first, then the layout, then the builder updates its scroll size and
        // preview.
        notifyStateChanged();
        layout(true, true);
        callbacks.onLayoutChanged();
        callbacks.onQueryChanged();
    }

    /** Brings the rows' enabled state in line with their sort keys and offers the field names again. */
    public void notifyStateChanged() {
        for (SortFieldRow row : rows) {
            // Rows that are already disposed are skipped.
            if (!row.isDisposed()) {
                row.updateEnabled();
            }
        }
    }

    /** Offers the builder's current field names in every row. */
    public void resetRows() {
        rows.forEach(SortFieldRow::reset);
    }

    public void clear() {
        // After the rows are disposed and the list emptied, the refresh shows the sort as {}.
        rows.forEach(SortFieldRow::dispose);
        rows.clear();
        refreshAll();
    }

    /** The sort document of the included keys in row order, e.g. {@code { "a": 1, "b": -1 }}; {@code {}} when none. */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        for (SortFieldRow row : rows) {
            // Keys without a field name are left out, so a new blank row adds nothing to the sort.
            if (!row.isDropAllowed() || row.getSortField().getFieldName().isEmpty()) {
                continue;
            }
            // The first key opens the document; later keys are joined by ", ".
            sb.append(sb.length() == 0 ? "{ " : ", ").append(row.getDisplayText());
        }
        return sb.length() == 0 ? "{}" : sb.append(" }").toString();
    }

    public List<SortFieldRow> getRows() {
        // The live list itself, so changes made through it skip refreshAll.
        return rows;
    }

    public ProjectionCallbacks getCallbacks() {
        return callbacks;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setDropTarget(ValueEditorBase dropTarget) {
        this.dropTarget = dropTarget;
    }

    public void setDragSource(SortFieldRow dragSource) {
        this.dragSource = dragSource;
    }

    public SortFieldRow getDragSource() {
        return dragSource;
    }

    public void setDragOwner(SortFieldRow dragOwner) {
        this.dragOwner = dragOwner;
    }

    public void setHoverRow(ValueEditorBase hoverRow) {
        this.hoverRow = hoverRow;
    }

    public void addPendingItem(Object item) {
        pendingItems.add(item);
    }

    public void clearPendingItems() {
        pendingItems.clear();
    }

    /**
     * Whether the item was the last one entered (or nothing is pending): only then does leaving it
     * end the hover; an item left out of order is just forgotten.
     */
    boolean releasePending(Object item) {
        // With pending [A, B], releasing B returns true and leaves [A]; releasing A first returns
        // false and leaves [B].
        if (pendingItems.isEmpty()) {
            return true;
        }
        if (pendingItems.get(pendingItems.size() - 1) == item) {
            pendingItems.remove(pendingItems.size() - 1);
            return true;
        }
        pendingItems.remove(item);
        return false;
    }
}
