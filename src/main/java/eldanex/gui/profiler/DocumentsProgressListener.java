package eldanex.gui.profiler;

import java.util.List;

import org.bson.Document;

import t3.utils.docsview.DocumentsView;
import t3.utils.docsview.ResultSession;
import t3.utils.tasks.paging.ProgressListener;

/**
 * Hands the pages a load task read to the profiler view on the UI thread, unless the view has
 * since started another session or was closed.
 */
class DocumentsProgressListener implements ProgressListener {

    private final DocumentsView view;
    private final ResultSession session;

    DocumentsProgressListener(ProfilerService service, DocumentsView view, ResultSession session) {
        this.view = view;
        this.session = session;
    }

    @Override
    public void pageLoaded(int pageNo, List<Document> documents, boolean hasMore) {
        // The session is updated on the calling thread, before the hop to the UI thread.
        session.setPage(pageNo, hasMore);
        show(new DocumentsResult(documents, null));
    }

    @Override
    public void counted(long total) {
        session.setTotal(total);
    }

    @Override
    public void failed(Throwable error) {
        show(new DocumentsResult(error.getMessage()));
    }

    private void show(DocumentsResult result) {
        // Checked again inside the runnable, since the view can close before the runnable runs.
        if (view.isDisposed()) {
            return;
        }
        view.getDisplay().asyncExec(() -> {
            // Pages of an older or cleared session are dropped, so a late page cannot overwrite
            // newer results.
            if (!view.isDisposed() && view.getSession() == session && view instanceof ProfilerView profiler) {
                profiler.showResult(result);
            }
        });
    }
}
