package t3.eldanex.mongodb.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** The type menu's "Show/Hide type label": flips the preference and refreshes the rules. */
class ShellBatch extends SelectionAdapter {
    final TypedValueEditor editor;
    final RuleHost rule;

    ShellBatch(TypedValueEditor editor, RuleHost rule) {
        this.editor = editor;
        this.rule = rule;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The preference is global, so every rule of the container is refreshed, not only the rule
        // whose menu was used.
        TypeLabelPrefs.setTypeLabelShown(!TypeLabelPrefs.isTypeLabelShown());
        rule.host.refreshAll();
    }
}
