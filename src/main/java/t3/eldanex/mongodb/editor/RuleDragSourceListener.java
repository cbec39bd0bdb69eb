/*
 * Drag source for a rule editor. A drag start sets dragging on the callbacks, shows the drag-rule
 * icon and records this editor as the dragged rule. A finished drag reverses both. Each handler
 * clears the hover row and redraws every row, so stale highlights vanish.
 */
package t3.eldanex.mongodb.editor;

import java.util.function.Supplier;

import org.eclipse.swt.dnd.DragSourceEvent;

import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;

class RuleDragSourceListener extends app.utils.SupplierDragAdapter {
    final ShellQuery ruleEditor;

    RuleDragSourceListener(ShellQuery ruleEditor, Supplier supplier){
        super(supplier);
        this.ruleEditor = ruleEditor;
    }

    @Override
    public void dragStart(DragSourceEvent dragSourceEvent) {
        ruleEditor.container.getCallbacks().setDragging(true);
        // The image is set on the event so the drag shows the rule icon rather than a default
        // image.
        dragSourceEvent.image = IconLoader.load(AppWindow.DragRule);
        ruleEditor.container.setDraggedRule(ruleEditor);
        ruleEditor.container.setHoverRow((RuleHost)null);
        ruleEditor.container.redrawAll();
    }

    @Override
    public void dragFinished(DragSourceEvent dragSourceEvent) {
        ruleEditor.container.getCallbacks().setDragging(false);
        ruleEditor.container.setDraggedRule(null);
        ruleEditor.container.setHoverRow((RuleHost)null);
        ruleEditor.container.redrawAll();
    }
}
