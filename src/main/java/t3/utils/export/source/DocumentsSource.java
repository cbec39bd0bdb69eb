/*
 * Serves a fixed list of documents, taken when the source is built, through the driver's
 * MongoIterable interface, so exports and field scans can read it like a query result. It is built
 * with no connection, so getId returns null and isStale is false. ListIterable adapts the list:
 * each iterator() call starts a new pass from the first document, and its cursor holds no server
 * resources.
 */
package t3.utils.export.source;

import java.util.List;

import org.bson.Document;

import com.mongodb.Function;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoIterable;

/** Documents already at hand: a query result or the documents selected in a result view. */
public class DocumentsSource extends ExportSource {
    private final List<Document> docs;

    public DocumentsSource(String database, String collection, List<Document> docs) {
        super(null, database, collection);
        // List.copyOf takes a snapshot, so later changes to the caller's list are not seen; it
        // throws on a null list or a null element, and the copy cannot be modified.
        this.docs = List.copyOf(docs);
    }

    @Override
    public MongoIterable<Document> documents() {
        return new ListIterable(docs);
    }

    /** The documents, as a view of them shows them. */
    public List<Document> getConfig() {
        return docs;
    }

    /** A list seen as the driver's iterable. */
    private static final class ListIterable implements MongoIterable<Document> {
        private final List<Document> docs;

        ListIterable(List<Document> docs) {
            this.docs = docs;
        }

        @Override
        public MongoCursor<Document> iterator() {
            final java.util.Iterator<Document> it = docs.iterator();
            return new MongoCursor<>() {
                public void close() { }
                public boolean hasNext() { return it.hasNext(); }
                public Document next() { return it.next(); }
                // Only whether another document remains is checked, so this reports 1 or 0 and
                // never the true number left.
                public int available() { return it.hasNext() ? 1 : 0; }
                // At the end this returns null instead of throwing as next() does.
                public Document tryNext() { return it.hasNext() ? it.next() : null; }
                public com.mongodb.ServerCursor getServerCursor() { return null; }
                public com.mongodb.ServerAddress getServerAddress() { return null; }
            };
        }

        @Override
        public MongoCursor<Document> cursor() {
            return iterator();
        }

        @Override
        public Document first() {
            return docs.isEmpty() ? null : docs.get(0);
        }

        @Override
        public <U> MongoIterable<U> map(Function<Document, U> mapper) {
            // Mapping is not supported, so callers must iterate the documents themselves.
            throw new UnsupportedOperationException();
        }

        @Override
        public <A extends java.util.Collection<? super Document>> A into(A target) {
            target.addAll(docs);
            return target;
        }

        @Override
        public MongoIterable<Document> batchSize(int batchSize) {
            // The batch size has no effect on an in-memory list, so the same iterable is returned.
            return this;
        }
    }
}
