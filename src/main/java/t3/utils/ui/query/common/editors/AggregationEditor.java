/*
 * Plugs aggregations into the query editor base: it starts from the model's text, stores the type
 * "aggregation", runs only on collections and accepts any text that is not empty.
 */
package t3.utils.ui.query.common.editors;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.aggregation.model.AggregationModel;

/** Edits an aggregation; the text must not be empty. */
public class AggregationEditor extends QueryEditor {

    public AggregationEditor(final Composite parent, final AggregationModel model) {
        super(parent, model.getText());
    }

    @Override
    protected String getType() {
        return "aggregation";
    }

    @Override
    protected void check(final String queryText) {
        // createQuery trims the text before calling check, so text made only of spaces fails here
        // too.
        if (queryText.isEmpty()) {
            throw new IllegalArgumentException("The aggregation is empty.");
        }
    }

    @Override
    public List<String> getTargetTypes() {
        return List.of("collection");
    }
}
