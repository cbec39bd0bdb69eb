package t3.eldanex.gui.pipeline.text;

import t3.eldanex.gui.bookmark.StoredQuery;
import t3.utils.model.query.AggregateOptions;

/** A saved or recent aggregation, as a query pane takes it over; toString gives its text. */
public class StoredPipeline extends AggregateOptions implements StoredQuery {

    public StoredPipeline(AggregateOptions parsed) {
        // Copies all four parts of the parsed aggregation unchanged.
        super(parsed.getText(), parsed.getPipeline(), parsed.getFilter(), parsed.getOptions());
    }
}
