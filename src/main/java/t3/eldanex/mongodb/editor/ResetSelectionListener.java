/*
 * Clears the rule editor's current content and then resets the container's rows when the control
 * is selected.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetSelectionListener extends SelectionAdapter {
    final ShellQuery ruleEditor;

    ResetSelectionListener(ShellQuery ruleEditor){
        this.ruleEditor = ruleEditor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        ruleEditor.clearCurrent();
        ruleEditor.container.resetRows();
    }
}
