/*
 * Copies a stream of documents into one collection of a connection. It first checks that a target
 * is named and that the target is not the source collection being read. Documents are buffered and
 * sent with insertMany in groups of BATCH, so at most one batch is held in memory, and the
 * returned count is the number of documents inserted.
 */
package t3.utils.export.writer;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import com.mongodb.client.MongoCollection;

import app.utils.export.formatoptions.NamespacePair;
import t3.utils.connman.ConnectionConfig;

/** Inserts documents into the target collection that the namespace pair names, in batches. */
public final class CollectionDocumentWriter {
    /**
     * With 2,500 documents, the loop inserts two batches of 1,000 and the tail insert after the
     * loop sends the last 500.
     */
    private static final int BATCH = 1000;

    private CollectionDocumentWriter() {
    }

    /** Writes into the connection; the source connection tells whether the target may be the source. */
    public static long write(Iterable<Document> docs, ConnectionConfig source, ConnectionConfig connection, NamespacePair namespaces) {
        if (namespaces.getTargetDatabase().isEmpty() || namespaces.getTargetCollection().isEmpty()) {
            throw new IllegalArgumentException("No target collection is given.");
        }
        // The connections are compared by reference, so this check applies only when the same
        // ConnectionConfig instance is passed as both source and target.
        if (connection == source && namespaces.getTargetDatabase().equals(namespaces.getSourceDatabase())
                && namespaces.getTargetCollection().equals(namespaces.getSourceCollection())) {
            throw new IllegalArgumentException("The target collection is the source collection.");
        }
        final MongoCollection<Document> target = connection.getDatabase(namespaces.getTargetDatabase())
                .getCollection(namespaces.getTargetCollection());
        final List<Document> batch = new ArrayList<>();
        long count = 0;
        for (Document doc : docs) {
            batch.add(doc);
            if (batch.size() == BATCH) {
                target.insertMany(batch);
                count += batch.size();
                batch.clear();
            }
        }
        // Sends the partial last batch. It is skipped when docs was empty or its size was an exact
        // multiple of BATCH, so insertMany never gets an empty list.
        if (!batch.isEmpty()) {
            target.insertMany(batch);
            count += batch.size();
        }
        return count;
    }
}
