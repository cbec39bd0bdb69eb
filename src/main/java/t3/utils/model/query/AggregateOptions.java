package t3.utils.model.query;

/** An aggregation read from its text: the text, the pipeline (a JSON array), the leading filter and the options (JSON, blank for none). */
public class AggregateOptions {
    private final String text;
    private final String pipeline;
    private final String filter;
    private final String options;

    /**
     * filter repeats the pipeline's leading filter on its own, so it need not be dug out of the
     * pipeline.
     */
    public AggregateOptions(String text, String pipeline, String filter, String options) {
        this.text = text;
        this.pipeline = pipeline;
        this.filter = filter;
        this.options = options;
    }

    public String getText() { return text; }
    public String getPipeline() { return pipeline; }
    public String getFilter() { return filter; }
    public String getOptions() { return options; }

    @Override
    public String toString() {
        // Gives the text it was read from, not a rebuilt pipeline.
        return text;
    }
}
