/*
 * Applies the owning rule editor's rule when its control is selected, then refreshes every row in
 * the container so the change shows.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyRuleListener extends SelectionAdapter {
    final ShellQuery ruleEditor;

    ApplyRuleListener(ShellQuery ruleEditor){
        this.ruleEditor = ruleEditor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // The rule must be applied before the refresh, or the rows would redraw with the old rule.
        ruleEditor.container.applyRule(ruleEditor);
        ruleEditor.container.refreshAll();
    }
}
