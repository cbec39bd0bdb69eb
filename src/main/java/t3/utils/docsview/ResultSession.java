package t3.utils.docsview;

import t3.utils.query.model.QueryDefinition;

/**
 * One run of a query shown in a documents view: the query, the page shown, whether more follow,
 * and the total (-1 until counted). A view drops the results of a session it no longer shows.
 */
public class ResultSession {

    private final QueryDefinition query;
    /**
     * Volatile so a value written on one thread is seen on another without locking.
     */
    private volatile int pageNo;
    private volatile boolean hasMore;
    /**
     * -1 means not yet counted; a count of 0 is a real total.
     */
    private volatile long total = -1;

    public ResultSession(QueryDefinition query) {
        this.query = query;
    }

    public QueryDefinition getQuery() {
        return query;
    }

    public int getPageNo() {
        return pageNo;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setPage(int pageNo, boolean hasMore) {
        this.pageNo = pageNo;
        this.hasMore = hasMore;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
