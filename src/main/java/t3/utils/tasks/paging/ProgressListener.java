package t3.utils.tasks.paging;

import java.util.List;

import org.bson.Document;

/**
 * Told by a page load task what it loaded; called on the task's thread.
 */
public interface ProgressListener {

    /** A page of documents; {@code hasMore} tells whether documents follow it. */
    void pageLoaded(int pageNo, List<Document> documents, boolean hasMore);

    /** How many documents the query matches in all. */
    default void counted(long total) {
    }

    /**
     * Called instead of pageLoaded when the load throws, unless the task was cancelled.
     */
    void failed(Throwable error);
}
