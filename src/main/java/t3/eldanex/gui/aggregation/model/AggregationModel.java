package t3.eldanex.gui.aggregation.model;

import java.time.Instant;

/** The text of an aggregation script as an editor starts it, and when it was made. */
public class AggregationModel {

    private final String text;
    private final Instant created;

    public AggregationModel(final String text, final Instant created) {
        this.text = text;
        this.created = created;
    }

    public String getText() {
        return text;
    }

    public Instant getCreated() {
        return created;
    }
}
