package t3.eldanex.gui.query.options;

/**
 * Options of a find query: how many documents to skip and return (0 = no limit), and the sort and
 * projection documents as JSON text (empty = none).
 */
public class QueryOptions {

    /**
     * Both start at 0, meaning nothing is skipped and there is no limit.
     */
    private int skip;
    private int limit;
    /**
     * Both start empty rather than null, meaning no sort and no projection.
     */
    private String sort = "";
    private String projection = "";

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getProjection() {
        return projection;
    }

    public void setProjection(String projection) {
        this.projection = projection;
    }
}
