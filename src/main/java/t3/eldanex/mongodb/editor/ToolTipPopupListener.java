/*
 * Opens a tooltip shell over the rule editor's anchor on mouse release, showing the anchor's
 * tooltip text, then makes it visible and gives it focus.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Shell;

import app.utils.gui.ToolTipShells;

class ToolTipPopupListener extends MouseAdapter {
    final ShellQuery ruleEditor;
    ToolTipPopupListener(ShellQuery ruleEditor){
        this.ruleEditor = ruleEditor;
    }

    @Override
    public void mouseUp(MouseEvent mouseEvent) {
        Shell shell = ToolTipShells.create(ruleEditor.getShell(),
                ruleEditor.anchor.getToolTipText(),
                200, 200, ruleEditor.anchor);
        shell.setVisible(true);
        shell.setFocus();
    }
}
