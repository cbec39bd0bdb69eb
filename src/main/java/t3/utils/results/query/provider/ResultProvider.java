package t3.utils.results.query.provider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.bson.Document;

import app.utils.document.Document2;
import t3.utils.conversion.DocumentConverter;
import t3.utils.results.query.loading.LoadEvent;
import t3.utils.results.query.loading.LoadListener;

/** Runs a query in the background and holds the documents it read, for a preview list. */
public class ResultProvider {

    private final Callable<? extends Iterable<Document>> query;
    private volatile List<Document2> documents = List.of();
    private volatile boolean cancelled;

    /** @param query reads the documents (e.g. {@code () -> collection.find(filter).limit(n)}) */
    public ResultProvider(Callable<? extends Iterable<Document>> query) {
        this.query = query;
    }

    /** Starts the load on a daemon thread; the listener hears how it ended. */
    public void load(LoadListener listener) {
        cancelled = false;
        Thread t = new Thread(() -> {
            LoadEvent event = new LoadEvent(this);
            try {
                List<Document2> docs = new ArrayList<>();
                for (Document d : query.call()) {
                    if (cancelled) break;
                    docs.add(DocumentConverter.fromBson(d));
                }
                if (cancelled) {
                    listener.onCancelled(event);
                } else {
                    documents = docs;
                    listener.onSuccess(event);
                }
            } catch (Throwable ex) {
                listener.onError(event, ex);
            }
        }, "result-load");
        t.setDaemon(true);
        t.start();
    }

    public void cancel() {
        cancelled = true;
    }

    /** The documents of the last successful load. */
    public List<Document2> getDocuments() {
        return documents;
    }
}
