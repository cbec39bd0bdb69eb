/*
 * Runnable that fetches one page of a query's documents, starting skip + pageNo * pageSize in, and
 * reports the page or the failure to the listener. connection, query and listener are protected so
 * a subclass such as InitialLoadTask can run its own query first.
 */
package t3.utils.tasks.paging;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.utils.connman.ConnectionConfig;
import t3.utils.query.model.QueryDefinition;

/**
 * Loads one page of a query's documents (page pageNo of pageSize documents, after skip) and tells
 * the listener, unless cancelled first.
 */
public class PageLoadTask implements Runnable {

    protected final ConnectionConfig connection;
    protected final QueryDefinition query;
    private final int pageNo;
    private final int pageSize;
    private final int skip;
    protected final ProgressListener listener;
    /**
     * Volatile so a cancel from another thread is seen by run; it is checked only before
     * reporting, so a started query still runs to its end.
     */
    private volatile boolean cancelled;

    public PageLoadTask(ConnectionConfig connection, QueryDefinition query, int pageNo, int pageSize, int skip,
            ProgressListener listener) {
        this.connection = connection;
        this.query = query;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.skip = skip;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            List<Document> documents = new ArrayList<>();
            // one document more than the page tells whether another page follows
            connection.getDatabase(query.getDatabase()).getCollection(query.getCollection())
                    .find(query.getFilter() == null ? new Document() : query.getFilter())
                    .sort(query.getSort()).skip(skip + pageNo * pageSize).limit(pageSize + 1).into(documents);
            // With pageSize 50, 51 fetched documents mean another page follows and only the first
            // 50 are passed on.
            boolean hasMore = documents.size() > pageSize;
            if (!cancelled) {
                listener.pageLoaded(pageNo, hasMore ? documents.subList(0, pageSize) : documents, hasMore);
            }
        } catch (RuntimeException e) {
            if (!cancelled) {
                listener.failed(e);
            }
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
