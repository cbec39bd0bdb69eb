/*
 * Drop target for one projection row's control. Entering highlights the control and marks the row
 * as the container's drop target. Leaving restores platform colors and clears the target once the
 * pending item is released. Dropping document fields renames the row's field to the first field's
 * path, while dropping another row moves that row to this one. Every handler does nothing unless
 * the row allows drops.
 */
package t3.eldanex.mongodb.editor;

import java.util.List;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import t3.eldanex.mongodb.query.editor.model.ProjectionField;
import app.utils.PlatformUtil;
import app.utils.TransferRegistry;
import app.utils.document.DocumentField;
import t3.utils.gui.ColorUtil;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeSettings;

/**
 * Drop target for Projection Editor
 */
class ListDropTarget extends DropTargetAdapter {
    final ProjectionField field;
    final ProjectionRow row;
    final Color lightColor, darkColor;

    ListDropTarget(ProjectionRow row, Color lightColor, Color darkColor, ProjectionField field){
        this.row = row;
        this.lightColor = lightColor;
        this.darkColor = darkColor;
        this.field = field;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        if( ! row.isDropAllowed() ){
            return;
        }
        // Only the highlight depends on the transfer type; the drop target and pending item are
        // registered for every drag.
        if (TextTransfer.getInstance().isSupportedType(event.currentDataType)) {

            row.control.setBackground(ColorUtil.dropBackground());
            row.control.setForeground(ColorUtil.dropForeground());
        }
        row.projectionContainer.setDropTarget(row);
        row.projectionContainer.addPendingItem(row.control);
        row.projectionContainer.redraw();
    }

    @Override
    public void dragLeave(DropTargetEvent event) {
        if( ! row.isDropAllowed() ){
            return;
        }
        // Restores colors per platform: Windows uses theme colors with the constructor colors as
        // fallback.
        switch(PlatformUtil.get()){
            case WINDOWS:
                row.control.setBackground(Theme.colorOr("secondary-background", lightColor));
                row.control.setForeground(Theme.colorOr("text", darkColor));
                break;
            case MAC:
                // The break sits inside the if, so a Mac without both dark themes falls through to
                // the default colors.
                if (Display.isSystemDarkTheme() && ThemeSettings.current.isDark()) {
                    row.control.setBackground(ColorUtil.rgb(0x4b, 0x4b, 0x4e));
                    row.control.setForeground(Theme.color("text"));
                    break;
                }
            default:
                row.control.setBackground(lightColor);
                row.control.setForeground(darkColor);
                break;
        }
        // If releasePending reports false, the drop target stays set and no redraw happens.
        if( ! row.projectionContainer.releasePending(row.control) ) {
            return;
        }
        row.projectionContainer.setDropTarget(null);
        row.projectionContainer.redraw();
    }

    @Override
    public void drop(DropTargetEvent event) {
        if( ! row.isDropAllowed() ){
            return;
        }
        if (TextTransfer.getInstance().isSupportedType(event.currentDataType) && event.data instanceof String) {
            // The transferred text is only the key of the pending object registered by the drag
            // source; removePending takes it out.
            Object toAdd = TransferRegistry.removePending((String)event.data);
            if( toAdd instanceof List) {
                try{
                    @SuppressWarnings("unchecked")
                    List<DocumentField> nodes = (List)toAdd;
                    if (!nodes.isEmpty()) {
                        // Only the first dropped field counts: its path becomes both the model's
                        // field name and the control's text, and any other fields are ignored.
                        DocumentField singleNode = nodes.get(0);
                        String fieldName = singleNode.getPath();
                        field.setFieldName(fieldName);
                        row.control.setText(fieldName);
                        row.projectionContainer.getCallbacks().clearSelection();
                        // The selection is cleared and listeners are told the projection changed,
                        // so the new field name is picked up.
                        row.projectionContainer.notifyStateChanged();
                    }
                }
                catch(ClassCastException ignore){
                }
            }
            else if ( toAdd instanceof ProjectionRow ){
                // This row is set as drop target first because moveRowToDropTarget moves the
                // dragged row relative to it.
                row.projectionContainer.setDropTarget(row);
                row.projectionContainer.moveRowToDropTarget((ProjectionRow)toAdd);
            }
        }
        // Runs after every drop that passes the isDropAllowed check, whatever the payload was.
        row.projectionContainer.setDropTarget(null);
        row.projectionContainer.clearPendingItems();
        row.projectionContainer.redraw();
    }

}
