/*
 * Holds a find query as its full text together with its parts, each kept as the JSON text it was
 * read as and blank when absent. Nothing here parses or checks the parts, and every field is fixed
 * by the constructor.
 */
package t3.utils.model.query;

/** A find query read from its text: the text and each part (JSON text, blank for none). */
public class FindOptions {
    private final String text;
    private final String query;
    private final String projection;
    private final String sort;
    private final String collation;
    private final String hint;
    /**
     * The maximum time is text like the other parts, not a number, so whoever uses it must parse
     * it.
     */
    private final String maxTime;
    private final String options;

    /**
     * All eight arguments are Strings, so two swapped arguments still compile; keep the order
     * text, query, projection, sort, collation, hint, maxTime, options.
     */
    public FindOptions(String text, String query, String projection, String sort, String collation, String hint, String maxTime, String options) {
        this.text = text;
        this.query = query;
        this.projection = projection;
        this.sort = sort;
        this.collation = collation;
        this.hint = hint;
        this.maxTime = maxTime;
        this.options = options;
    }

    public String getText() { return text; }
    public String getQuery() { return query; }
    public String getProjection() { return projection; }
    public String getSort() { return sort; }
    public String getCollation() { return collation; }
    public String getHint() { return hint; }
    public String getMaxTime() { return maxTime; }
    public String getOptions() { return options; }

    @Override
    public String toString() {
        return text;
    }
}
