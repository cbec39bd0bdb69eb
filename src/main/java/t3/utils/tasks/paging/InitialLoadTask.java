package t3.utils.tasks.paging;

import org.bson.Document;

import t3.utils.connman.ConnectionConfig;
import t3.utils.query.model.QueryDefinition;

/**
 * The first load of a query: counts the matching documents, then loads the first page.
 */
public class InitialLoadTask extends PageLoadTask {

    public InitialLoadTask(ConnectionConfig connection, QueryDefinition query, int pageNo, int pageSize, int skip,
            ProgressListener listener) {
        super(connection, query, pageNo, pageSize, skip, listener);
    }

    @Override
    public void run() {
        try {
            long total = connection.getDatabase(query.getDatabase()).getCollection(query.getCollection())
                    .countDocuments(query.getFilter() == null ? new Document() : query.getFilter());
            // A cancelled task reports no count; the page load still runs and checks again.
            if (!isCancelled()) {
                listener.counted(total);
            }
        } catch (RuntimeException e) {
            // the count is optional; the page load reports the errors
        }
        // Runs even when the count failed, so an error in the query reaches the listener through
        // failed.
        super.run();
    }
}
