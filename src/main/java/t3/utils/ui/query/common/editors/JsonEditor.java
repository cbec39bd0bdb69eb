/*
 * Plugs finds into the query editor base: it starts from the JSON document's text, stores the type
 * "find" and runs only on collections.
 */
package t3.utils.ui.query.common.editors;

import java.util.List;

import org.bson.Document;
import org.eclipse.swt.widgets.Composite;

import t3.utils.json.JsonDocument;

/** Edits a find's JSON filter; the text must be a JSON document. */
public class JsonEditor extends QueryEditor {

    public JsonEditor(final Composite parent, final JsonDocument document) {
        super(parent, document.getText());
    }

    @Override
    protected String getType() {
        return "find";
    }

    @Override
    protected void check(final String queryText) {
        // Parsing is the whole check: Document.parse throws on text that is not one JSON object.
        // The parsed result is discarded, and createQuery stores the trimmed text.
        Document.parse(queryText);
    }

    @Override
    public List<String> getTargetTypes() {
        return List.of("collection");
    }
}
