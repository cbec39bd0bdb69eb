/*
 * Puts a text drop target on a rule's value control; the ControlDropTarget gets the rule, the
 * control and the control's colours as they are at bind time.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;

/** Makes a rule's value control take dropped document fields and rules. */
final class EditorBinder {

    private EditorBinder() {
    }

    static void bind(Control control, ShellQuery rule) {
        DropTarget target = new DropTarget(control, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
        target.setTransfer(new Transfer[] { TextTransfer.getInstance() });
        target.addDropListener(new ControlDropTarget(rule, control, control.getBackground(), control.getForeground()));
    }
}
