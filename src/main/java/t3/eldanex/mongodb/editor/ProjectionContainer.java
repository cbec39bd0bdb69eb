/*
 * Holds an editable column of projection field rows and keeps it in step with a ProjectionModel.
 * It also turns the included rows into a projection query string. The rows list keeps the
 * AddFieldRow built in the constructor as its last element; addField and readState insert new rows
 * before it and reorder the widgets to match. Drag-and-drop reordering works through dropTarget,
 * dragSource, hoverRow and the pendingItems stack, which the row listeners set and
 * moveRowToDropTarget resets. Most edits end in refreshAll, and saveState and readState round-trip
 * the model as a map under one key.
 */
package t3.eldanex.mongodb.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.pmw.tinylog.Logger;

import app.utils.LicenseState;
import app.utils.Feature;
import app.utils.TriState;
import t3.utils.tabs.NamedArguments;
import t3.utils.state.Restorable;
import t3.utils.state.RestorableState;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.text.Escaping;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.RootToggle;
import t3.eldanex.mongodb.query.editor.model.InclusionMode;
import t3.eldanex.mongodb.query.editor.model.ProjectionField;
import t3.eldanex.mongodb.query.editor.model.ProjectionModel;

public final class ProjectionContainer extends Composite implements Restorable {

    private ProjectionCallbacks callbacks;

    /**
     * Raw list of ProjectionItem widgets in display order. Because the AddFieldRow stays last, the
     * ProjectionRow at index i matches field i of the model, which moveRowToDropTarget relies on.
     */
    List rows = new ArrayList();
    ProjectionItem dragSource;
    ProjectionItem dropTarget;
    private ProjectionRow hoverRow;

    /**
     * Stack of rows the pointer has entered during a drag. releasePending pops it, so a leave
     * event from a row that is no longer the most recent one does not clear the current drop
     * target.
     */
    List pendingItems = new ArrayList();

    private RootToggle rootToggle;
    /**
     * Starts from the expanded-by-default setting and is read by rows through isExpanded.
     */
    private boolean expanded;

    private static final String CONTAINER_NAME = "ProjectionContainer";
    private ProjectionModel model = new ProjectionModel();

    public static ProjectionContainer create(Composite parent, ProjectionCallbacks callbacks, RootToggle bindingRoot) {
        NamedArguments namedArguments = new NamedArguments("parent", parent, "callbacks", callbacks, "rootBtnInclude", bindingRoot);

        // The keys here must match the ones the restoring constructor reads back: parent,
        // callbacks and rootBtnInclude.
        ProjectionContainer container = (ProjectionContainer) Restorable.restore(ProjectionContainer.class, namedArguments);
        if (container == null) {
            container = new ProjectionContainer(parent, callbacks, bindingRoot);
            // Only a freshly built container registers here, so that its state is kept for later
            // restoring.
            container.register();
        }

        return container;
    }

    private ProjectionContainer(Composite parent, ProjectionCallbacks callbacks, RootToggle rootToggle) {
        super(parent, 0);
        this.callbacks = callbacks;
        this.rootToggle = rootToggle;
        expanded = AiSettingsAccess.getInstance().isExpandedByDefault();

        setLayout(GridLayoutBuilder.create()
                .setNumColumns(1)
                .setEqualColumnWidths(false)
                .setMarginInsets(0, 0, 5, 0)
                .setSpacing(0, 5)
                .build());
        setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

        // The add-field row goes in first so that every later row can be inserted before it.
        AddFieldRow newField = new AddFieldRow(this, this);
        newField.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
        rows.add(newField);

        // Paints the drag feedback on top of the rows: a blue drop line while a drag is in
        // progress, and a dotted blue frame around the hovered row.
        addPaintListener(event -> {
            event.gc.setAntialias(SWT.ON);
            if (dropTarget != null && callbacks.isDragInProgress()) {
                event.gc.setLineWidth(2);
                event.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
                Rectangle bounds = dropTarget.getBounds();
                // The drop target's corners are converted through display coordinates into this
                // container's coordinates.
                Point start = dropTarget.toDisplay(0, 0);
                Point end = dropTarget.toDisplay(bounds.width, 0);
                Point controlStart = toControl(start);
                Point controlEnd = toControl(end);
                controlStart.y = controlStart.y - 2;
                controlEnd.y = controlEnd.y - 2;
                event.gc.drawLine(controlStart.x, controlStart.y, controlEnd.x, controlEnd.y);
            }
            if (hoverRow != null) {
                Rectangle bounds = hoverRow.getBounds();
                Point start = hoverRow.toDisplay(0, 0);
                Point end = hoverRow.toDisplay(bounds.width, bounds.height);
                Point controlStart = toControl(start);
                // The frame starts 3 pixels left of and 1 pixel above the row, clamped at 0. A row
                // at x=1 therefore gets a frame at x=0, not -2.
                controlStart.x = Math.max(0, controlStart.x - 3);
                controlStart.y = Math.max(0, controlStart.y - 1);
                Point controlEnd = toControl(end);
                event.gc.setLineWidth(1);
                event.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
                event.gc.setLineStyle(SWT.LINE_DOT);
                event.gc.drawRectangle(
                        controlStart.x,
                        controlStart.y,
                        controlEnd.x - controlStart.x,
                        controlEnd.y - controlStart.y
                );
            }
        });
        // Drops onto the container itself, not onto a row, arrive here.
        DropTarget fieldDropTarget = new DropTarget(this, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
        fieldDropTarget.setTransfer(new Transfer[]{TextTransfer.getInstance()});
        fieldDropTarget.addDropListener(new ProjectionDropTarget(this, (Consumer<ProjectionRow>) row -> {
            // Takes the recorded drag source as the target before moving the dropped row.
            dropTarget = dragSource;
            moveRowToDropTarget(row);
        }));
    }

    /**
     * for restoring saved state
     */
    ProjectionContainer(ProjectionContainerNode state, NamedArguments namedArguments) {
        // Builds the widgets and the add-field row first, so that readState can insert the
        // restored rows before it.
        this((Composite) namedArguments.getValue("parent"), (ProjectionCallbacks) namedArguments.getValue("callbacks"), (RootToggle) namedArguments.getValue("rootBtnInclude"));
        readState(state);
    }

    public void addBlankField(String rowText) {
        addField(rowText, InclusionMode.INCLUDE, true);
    }

    public void addField(String rowText, InclusionMode mode, boolean setFocus) {
        addField(rowText, mode, Collections.emptyList(), setFocus);
    }

    public void addField(String fieldName, InclusionMode mode, Object value, boolean setFocus) {
        addField(fieldName, mode, value, setFocus, true);
    }

    public void addField(String fieldName, InclusionMode mode, Object value, boolean setFocus, boolean refresh) {
        // Without the visual query builder feature the call returns here, and neither the model
        // nor the rows change.
        if (!LicenseState.checkFeature(getShell(), Feature.VISUAL_QUERY_BUILDER)) {
            return;
        }

        ProjectionField field = new ProjectionField();
        // A blank name leaves the field name unset; any other name is escaped before it is stored.
        if (!fieldName.isEmpty()) {
            field.setFieldName(Escaping.FIELD_NAME.escape(fieldName));
        }
        field.setMode(mode);
        model.addField(field);

        ProjectionRow newRow = createRow(field);
        newRow.setModeAndValue(mode, value);
        // Inserts just before the last element, the AddFieldRow. With rows [A, Add] the new row N
        // lands at index 1, giving [A, N, Add].
        rows.add(rows.size() - 1, newRow);
        // New widgets are created after the add-field row, so they must be moved above it to
        // appear before it in the grid layout.
        newRow.moveAbove((Control) rows.get(rows.size() - 1));

        // Every row resets and picks up the current field names.
        refreshRows();

        if (setFocus) {
            newRow.focusField();
        }
        if (refresh) {
            refreshAll();
        }
    }

    private ProjectionRow createRow(ProjectionField field) {
        return new ProjectionRow(this, this, field);
    }

    public void removeRow(ProjectionRow row) {
        rows.remove(row);
        model.removeField(row.getField());

        refreshAll();
    }

    public void refreshAll() {
        // The state is saved and the layout recomputed for all descendants before the root toggle
        // and the callbacks see the change.
        notifyStateChanged();
        layout(true, true);
        updateRootToggle();
        callbacks.onLayoutChanged();
        callbacks.onQueryChanged();
    }

    public void moveRowToDropTarget(ProjectionRow row) {
        try {
            // A missing row or target, or a drop onto itself, changes nothing, but the finally
            // block still clears the drag state.
            if (row == null || dropTarget == null) {
                return;
            }
            if (row == dropTarget) {
                return;
            }

            //re-order the list so the dropped field is in place of the target
            rows.remove(row);
            model.removeField(row.getField());
            // Example: with rows [A, B, C, Add], moving C onto A removes C to give [A, B, Add]. A
            // is at index 0, so C is inserted there, giving [C, A, B, Add], and the model gets the
            // same index.
            int targetIdx = rows.indexOf(dropTarget);
            rows.add(targetIdx, row);
            model.insertField(targetIdx, row.getField());
            row.moveAbove(dropTarget);
            refreshAll();
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            // Runs on every path, including an early return or an exception, so no stale drop line
            // or hover frame stays painted; redraw and update repaint at once.
            dropTarget = null;
            dragSource = null;
            hoverRow = null;
            pendingItems.clear();
            redraw();
            update();
        }
    }

    /**
     * Returns true when the stack is empty or item is on top (and pops it), and false otherwise,
     * after removing item from deeper in the stack. Example: after entering A and then B the stack
     * is [A, B]. Leaving A removes A and returns false, so B stays the target; leaving B then
     * returns true.
     */
    boolean releasePending(Object item) {
        if (pendingItems.isEmpty()) {
            return true;
        }

        if (pendingItems.get(pendingItems.size() - 1) == item) {
            pendingItems.remove(pendingItems.size() - 1);
            return true;
        } else {
            pendingItems.remove(item);
            return false;
        }
    }

    public void refreshRows() {
        for (ProjectionItem row : (List<ProjectionItem>) rows) {
            row.reset();
        }
    }

    public boolean isEmpty() {
        // Emptiness depends only on the model's include flags, not on the text in the rows.
        for (ProjectionField row : (List<ProjectionField>) model.getFields()) {
            if (row.isIncluded()) {
                return false;
            }
        }

        return true;
    }

    void clear() {
        model.clear();
        // Removes and disposes every row except the last one, the AddFieldRow.
        while (rows.size() > 1) {
            ((ProjectionRow) rows.remove(0)).dispose();
        }
        notifyStateChanged();
    }

    public void setRowsIncluded(boolean included) {
        // The active flag goes to every item, including the add-field row, but only ProjectionRows
        // have a model field to update.
        for (ProjectionItem item : (List<ProjectionItem>) rows) {
            item.setActive(included);
            if (item instanceof ProjectionRow) {
                ProjectionRow row = (ProjectionRow) item;
                row.getField().setIncluded(included);
            }
        }
    }

    public void updateRootToggle() {
        // All included gives TRUE, some included gives MIDDLE, and none gives FALSE.
        boolean anyIncluded = model.isAnyIncluded();
        boolean allIncluded = model.areAllIncluded();
        TriState rootBtnState = TriState.FALSE;
        if (allIncluded) {
            rootBtnState = TriState.TRUE;
        } else if (anyIncluded) {
            rootBtnState = TriState.MIDDLE;
        }
        rootToggle.setState(rootBtnState);
    }

    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        // Returns "{}" when no model field is included.
        if (isEmpty()) {
            return "{}";
        }
        sb.append("{ ");

        boolean isFirst = true;
        for (ProjectionItem item : (List<ProjectionItem>) rows) {
            // Empty and excluded items are skipped. Two kept items with display texts X and Y
            // produce "{ X, Y }".
            if (item.isEmpty() || !item.isIncluded()) {
                continue;
            }

            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(", ");
            }
            sb.append(item.getDisplayText());
        }

        sb.append(" }");
        return sb.toString();
    }

    public ProjectionCallbacks getCallbacks() {
        return callbacks;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setDragSource(ProjectionItem dragSource) {
        this.dragSource = dragSource;
    }

    public void setDropTarget(ProjectionItem dropTarget) {
        this.dropTarget = dropTarget;
    }

    public ProjectionItem getDropTarget() {
        return dropTarget;
    }

    public void addPendingItem(Object item) {
        pendingItems.add(item);
    }

    public void clearPendingItems() {
        pendingItems.clear();
    }

    public void setHoverRow(ProjectionRow hoverRow) {
        this.hoverRow = hoverRow;
    }

    public List getRows() {
        return rows;
    }

    /**
     * Key under which this container's state is stored.
     */
    public static String getSubordinateStateKey() {
        return "projection";
    }

    public final ProjectionContainerNode saveState() {
        ProjectionContainerNode node = new ProjectionContainerNode();
        writeState(node);
        return node;
    }

    private void writeState(ProjectionContainerNode node) {
        // The whole model is saved as one map under projectionState.
        node.setValue("projectionState", model.toMap());
    }

    private void readState(ProjectionContainerNode node) {
        if (node.getValue("projectionState") != null) {
            // Replaces the model and builds one row per field, keeping the field order.
            model = ProjectionModel.fromMap((Map) node.getValue("projectionState"));
            for (ProjectionField field : (List<ProjectionField>) model.getFields()) {
                ProjectionRow row = new ProjectionRow(this, this, field);
                row.applyState(row, true);
                row.updateEnabled();
                rows.add(rows.size() - 1, row);
            }
        }

        // Restored rows were created after the add-field row, so that row is moved below the last
        // restored row to stay at the bottom.
        if (rows.size() > 1) {
            ((AddFieldRow) rows.get(rows.size() - 1)).moveBelow((Control) rows.get(rows.size() - 2));
        }

        refreshAll();
    }

    @Override
    public RestorableState captureState() {
        return saveState();
    }

    /**
     * Starts keeping the state (Restorable's register). Declared here so that the call does not
     * resolve to SWT's package-private Widget.register at run time (IllegalAccessError).
     */
    @Override
    public void register() {
        Restorable.super.register();
    }

}
