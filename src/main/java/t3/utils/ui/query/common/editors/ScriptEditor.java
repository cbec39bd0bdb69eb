/*
 * Plugs shell scripts into the query editor base: it starts from the script model's text, stores
 * the type "script", runs on databases and refuses only empty text.
 */
package t3.utils.ui.query.common.editors;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.script.ScriptModel;

/** Edits a shell script; the text must not be empty. */
public class ScriptEditor extends QueryEditor {

    public ScriptEditor(final Composite parent, final ScriptModel model) {
        super(parent, model.getText());
    }

    @Override
    protected String getType() {
        return "script";
    }

    @Override
    protected void check(final String queryText) {
        // createQuery has already trimmed the text, so a script made only of whitespace counts as
        // empty. The script's content is never parsed.
        if (queryText.isEmpty()) {
            throw new IllegalArgumentException("The script is empty.");
        }
    }

    @Override
    public List<String> getTargetTypes() {
        return List.of("database");
    }
}
