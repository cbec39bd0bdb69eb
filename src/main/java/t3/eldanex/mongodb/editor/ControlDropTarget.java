/*
 * Handles drag-and-drop onto a single control of a rule editor. It highlights the control while a
 * drag hovers over it and restores theme colors when the drag leaves. On drop, it takes the object
 * the drag source registered under the transferred string. A list of document fields fills this
 * rule and adds further fields, while a dragged rule is handed to the container to move. It keeps
 * the container's drag owner, hover row, pending items and redraw in step with the drag, and does
 * nothing at all while the editor's state is FALSE.
 */
package t3.eldanex.mongodb.editor;

import java.util.List;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

import app.utils.PlatformUtil;
import app.utils.TransferRegistry;
import app.utils.TriState;
import app.utils.document.DocumentField;
import t3.utils.gui.ColorUtil;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeSettings;

class ControlDropTarget extends DropTargetAdapter {
    final ShellQuery ruleEditor;
    final Control control;
    final Color lightColor, darkColor;

    ControlDropTarget(ShellQuery ruleEditor, Control control, Color lightColor, Color darkColor){
        this.ruleEditor = ruleEditor;
        this.control = control;
        this.lightColor = lightColor;
        this.darkColor = darkColor;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        // A FALSE state returns before any container bookkeeping, so a disabled editor never
        // becomes drag owner or hover row.
        if( ruleEditor.getState() == TriState.FALSE ){
            return;
        }
        // The highlight needs a text transfer and unlocked callbacks, but the owner, hover and
        // pending registration below run for every drag type.
        if (TextTransfer.getInstance().isSupportedType(event.currentDataType)) {
            if (!ruleEditor.container.getCallbacks().isLocked()) {

                control.setBackground(ColorUtil.dropBackground());
                control.setForeground(ColorUtil.dropForeground());
            }
        }
        ruleEditor.container.setDragOwner(ruleEditor);
        ruleEditor.container.setHoverRow(ruleEditor);
        ruleEditor.container.addPendingItem(control);
        ruleEditor.container.redrawAll();
    }

    @Override
    public void dragLeave(DropTargetEvent event) {
        if( ruleEditor.getState() == TriState.FALSE ){
            return;
        }
        // Locked callbacks leave the colors untouched, because dragEnter never changed them in
        // that case.
        if (!ruleEditor.container.getCallbacks().isLocked()) {
            // Colors are restored per widget and platform: Windows combos and Text controls use
            // theme colors with the constructor colors as fallback, and a macOS combo in a dark
            // system and app theme uses a fixed color.
            if (Combo.class.isAssignableFrom(control.getClass()) && PlatformUtil.isWindows()) {
                control.setBackground(Theme.colorOr("secondary-background", lightColor));
                control.setForeground(Theme.colorOr("text", darkColor));
            }
            // Combo in the macOS dark theme
            else if (Combo.class.isAssignableFrom(control.getClass()) && PlatformUtil.isMac()
                    && Display.isSystemDarkTheme() && ThemeSettings.current.isDark()) {
                control.setBackground(ColorUtil.rgb(75, 75, 78));
                control.setForeground(Theme.color("text"));
            }
            else if(Text.class.isAssignableFrom(control.getClass()) ) {
                control.setBackground(Theme.colorOr("secondary-background", lightColor));
                control.setForeground(Theme.colorOr("text", darkColor));
            }
            else {
                control.setBackground(lightColor);
                control.setForeground(darkColor);
            }
        }
        // When releasePending reports false, the drag owner and hover row stay set and no redraw
        // happens.
        if( ! ruleEditor.container.releasePending(control) ) {
            return;
        }
        ruleEditor.container.setDragOwner((RuleHost)null);
        ruleEditor.container.setHoverRow((RuleHost)null);
        ruleEditor.container.redrawAll();
    }

    @Override
    public void drop(DropTargetEvent event) {
        if( ruleEditor.getState() == TriState.FALSE ){
            return;
        }
        if (TextTransfer.getInstance().isSupportedType(event.currentDataType) && event.data instanceof String) {
            // The transferred text works only as a key: removePending takes out the real dragged
            // object, so a second drop with the same key finds nothing.
            Object toAdd = TransferRegistry.removePending((String)event.data);
            if( toAdd instanceof List) {
                try{
                    @SuppressWarnings("unchecked")
                    List<DocumentField> nodes = (List)toAdd;
                    if (!nodes.isEmpty()) {
                        // Only the first field fills this rule; each later field becomes a new row
                        // in the container.
                        DocumentField singleNode = nodes.get(0);
                        if( TypedValueEditor.isSupportedType(singleNode.getFieldType())) {
                            // With a pair editor, the drop target decides the side: the first text
                            // control gets the field as first value, the second text control as
                            // second value, and any other control gets it as the whole rule.
                            if(ruleEditor.currentEditor instanceof PairEditor ) {
                            	PairEditor editor = (PairEditor)ruleEditor.currentEditor;
                                if (control.equals(editor.editor.getText())) {
                                    ruleEditor.applyToEditor(singleNode, true);
                                }
                                else if (control.equals(editor.secondEditor().getText())) {
                                    ruleEditor.applyToEditor(singleNode, false);
                                }
                                else {
                                    ruleEditor.applyToRule(singleNode);
                                }
                            }
                            else {
                                ruleEditor.applyToRule(singleNode);
                            }
                        }
                        else {
                            // An unsupported first field shows an error, but the remaining fields
                            // are still processed.
                            ProjectionRowBase.showError(ruleEditor.getShell());
                        }
                        for( int i = 1; i < nodes.size(); i++ ){
                            DocumentField add = nodes.get(i);
                            if( TypedValueEditor.isSupportedType(add.getFieldType())) {
                            	ruleEditor.container.addField(add);
                            }
                            else {
                                ProjectionRowBase.showError(ruleEditor.getShell());
                            }
                        }
                        // Runs only when the list is non-empty and every element cast as
                        // DocumentField.
                        ruleEditor.container.refreshAll();
                    }
                }
                catch(ClassCastException ignore){
                }
            }
            else if ( toAdd instanceof RuleHost ){
                // This editor is set as drag owner before dropRule so the container knows where
                // the dragged rule lands.
                ruleEditor.container.setDragOwner(ruleEditor);
                ruleEditor.container.dropRule((RuleHost)toAdd);
            }
        }
        // Cleanup runs for every drop that passes the state check, whatever the payload was.
        ruleEditor.container.setDragOwner((RuleHost)null);
        ruleEditor.container.clearPendingItems();
        ruleEditor.container.redrawAll();
    }

}
