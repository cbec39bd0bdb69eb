package eldanex.gui.mapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.bson.Document;

import app.utils.document.Document2;
import t3.utils.connman.ConnectionConfig;
import t3.utils.conversion.DocumentConverter;
import t3.utils.swt.SwtUtils;

/**
 * Reads the documents that the results preview maps: the first documents of the collection, read
 * now ({@link #reload()}) or a moment later on a timer thread ({@link #schedule(long)}, see
 * {@link ReloadTask}); the view gets them on the UI thread.
 */
class DelayedReloader {
    /** How many documents the preview maps. */
    static final int PREVIEW_SIZE = 100;

    private final ResultView view;
    private final ConnectionConfig connection;
    private final String database;
    private final String collection;
    private Timer timer;

    DelayedReloader(ResultView view, ConnectionConfig connection, String database, String collection) {
        this.view = view;
        this.connection = connection;
        this.database = database;
        this.collection = collection;
    }

    /** Reloads after the delay (a reload scheduled before and not yet run is dropped). */
    synchronized void schedule(long delayMillis) {
        // Cancelling first keeps at most one timer pending; an older reload that has not run is
        // dropped.
        cancel();
        // A daemon thread, so a pending reload never keeps the JVM from exiting.
        timer = new Timer("SQL migration preview", true);
        timer.schedule(new ReloadTask(this), delayMillis);
    }

    synchronized void cancel() {
        if (timer != null) {
            // Timer.cancel drops scheduled tasks but lets one already running finish.
            timer.cancel();
            timer = null;
        }
    }

    /** Reads the documents and hands them to the view (a failure is shown there). */
    void reload() {
        try {
            List<Document2> sample = new ArrayList<>();
            // At most PREVIEW_SIZE (100) documents, in the order the server returns them, as no
            // sort is given.
            for (Document document : connection.getClient().getDatabase(database).getCollection(collection).find()
                    .limit(PREVIEW_SIZE)) {
                sample.add(DocumentConverter.convert(document));
            }
            // The view is touched only on the UI thread, and only if it is still open by then.
            SwtUtils.asyncExec(() -> {
                if (!view.isDisposed()) {
                    view.setSample(sample);
                }
            });
        } catch (RuntimeException e) {
            // Only runtime failures are caught; the message reaches the view the same way as a
            // sample.
            SwtUtils.asyncExec(() -> {
                if (!view.isDisposed()) {
                    view.showMessage("The documents could not be read: " + e.getMessage());
                }
            });
        }
    }
}
