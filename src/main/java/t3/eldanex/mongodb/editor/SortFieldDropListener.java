/*
 * Handles drags over a sort row's field combo and carries out the drop. dragEnter and dragLeave
 * mark and unmark the row as the editor's drop target and register or release the combo as a
 * pending item. drop looks up the dragged object in TransferRegistry by the transferred text and
 * applies it to the row.
 */
package t3.eldanex.mongodb.editor;

import java.util.List;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Color;

import app.utils.TransferRegistry;
import app.utils.document.DocumentField;
import t3.eldanex.mongodb.query.editor.model.SortField;
import t3.utils.gui.ColorUtil;

/**
 * Drop target of a sort row's field combo: a dropped document field becomes the sort key's field,
 * a dropped sort row is moved above this row. The combo is coloured while a drag hovers over it.
 */
class SortFieldDropListener extends DropTargetAdapter {
    final SortFieldRow row;
    /**
     * These are the combo's colours from before any hover, put back on leave and after a drop.
     */
    final Color background, foreground;
    final SortField sortField;

    SortFieldDropListener(SortFieldRow row, Color background, Color foreground, SortField sortField) {
        this.row = row;
        this.background = background;
        this.foreground = foreground;
        this.sortField = sortField;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        // Each handler returns at once when the row refuses drops.
        if (!row.isDropAllowed()) {
            return;
        }
        // Only text transfers colour the combo, but the row becomes the drop target for any data
        // type.
        if (TextTransfer.getInstance().isSupportedType(event.currentDataType)) {
            row.fieldCombo.setBackground(ColorUtil.dropBackground());
            row.fieldCombo.setForeground(ColorUtil.dropForeground());
        }
        row.editor.setDropTarget(row);
        row.editor.addPendingItem(row.fieldCombo);
        row.editor.redraw();
    }

    @Override
    public void dragLeave(DropTargetEvent event) {
        if (!row.isDropAllowed()) {
            return;
        }
        row.fieldCombo.setBackground(background);
        row.fieldCombo.setForeground(foreground);
        // The drop target is kept when releasePending does not report the combo as released.
        if (!row.editor.releasePending(row.fieldCombo)) {
            return;
        }
        row.editor.setDropTarget(null);
        row.editor.redraw();
    }

    @Override
    public void drop(DropTargetEvent event) {
        if (!row.isDropAllowed()) {
            return;
        }
        if (TextTransfer.getInstance().isSupportedType(event.currentDataType) && event.data instanceof String) {
            // The transferred text is a key, and the object registered under it is taken out of
            // the registry.
            Object dropped = TransferRegistry.removePending((String) event.data);
            // For a dragged list of document fields, only the first field's path is used.
            if (dropped instanceof List<?> nodes && !nodes.isEmpty() && nodes.get(0) instanceof DocumentField node) {
                row.setFieldName(node.getPath());
                row.editor.getCallbacks().onQueryChanged();
            } else if (dropped instanceof SortFieldRow moved) {
                row.editor.setDropTarget(row);
                row.editor.moveRowToDropTarget(moved);
            }
        }
        // Whether or not the dropped object matched, the colours, drop target and pending items
        // are reset and the editor is redrawn.
        row.fieldCombo.setBackground(background);
        row.fieldCombo.setForeground(foreground);
        row.editor.setDropTarget(null);
        row.editor.clearPendingItems();
        row.editor.redraw();
    }
}
