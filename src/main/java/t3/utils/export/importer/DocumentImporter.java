/*
 * Streams documents into a collection in batches of BATCH, applying the insertion mode to each
 * batch, and restores a dump's index specifications with createIndexes. DROP_COLLECTION_FIRST
 * drops the collection and then inserts in order, OVERWRITE_EXISTING upserts by _id, and INSERT
 * inserts unordered, skipping duplicate-key errors. Any other mode inserts in order, and any error
 * thrown ends the import.
 */
package t3.utils.export.importer;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import com.mongodb.MongoBulkWriteException;
import com.mongodb.bulk.BulkWriteError;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.InsertManyOptions;
import com.mongodb.client.model.InsertOneModel;
import com.mongodb.client.model.ReplaceOneModel;
import com.mongodb.client.model.ReplaceOptions;
import com.mongodb.client.model.WriteModel;

import t3.utils.export.InsertionMode;

/**
 * Writes imported documents into a collection in batches, as the insertion mode says.
 */
public final class DocumentImporter {
    /**
     * Bounds the size of each write request: 2500 documents become writes of 1000, 1000 and 500.
     */
    private static final int BATCH = 1000;
    /**
     * The server's error code for a duplicate key.
     */
    private static final int DUPLICATE_KEY = 11000;

    private DocumentImporter() {
    }

    /** Writes the documents; returns how many were inserted or replaced (skipped duplicates do not count). */
    public static long write(Iterable<Document> docs, MongoCollection<Document> target, InsertionMode mode) {
        if (mode == InsertionMode.DROP_COLLECTION_FIRST) {
            // The drop happens before any write, so a later failure leaves the collection partly
            // filled.
            target.drop();
        }
        final List<Document> batch = new ArrayList<>();
        long count = 0;
        for (Document doc : docs) {
            batch.add(doc);
            if (batch.size() == BATCH) {
                count += writeBatch(batch, target, mode);
                batch.clear();
            }
        }
        if (!batch.isEmpty()) {
            count += writeBatch(batch, target, mode);
        }
        return count;
    }

    /** Creates the dumped index specifications on the collection (the _id index is there already). */
    public static void createIndexes(MongoDatabase database, String collection, List<Document> indexes) {
        final List<Document> specifications = new ArrayList<>();
        for (Document index : indexes) {
            if (!"_id_".equals(index.getString("name"))) {
                // The ns field is removed on a copy, so the dumped document stays unchanged; the
                // command names the collection itself.
                final Document specification = new Document(index);
                specification.remove("ns");
                specifications.add(specification);
            }
        }
        if (!specifications.isEmpty()) {
            // One command creates all the indexes; it is not sent when the dump had only the _id
            // index.
            database.runCommand(new Document("createIndexes", collection).append("indexes", specifications));
        }
    }

    private static long writeBatch(List<Document> batch, MongoCollection<Document> target, InsertionMode mode) {
        if (mode == InsertionMode.OVERWRITE_EXISTING) {
            final List<WriteModel<Document>> models = new ArrayList<>();
            for (Document doc : batch) {
                // A document with an _id replaces the whole matching document, or is inserted when
                // none matches; a document without one is a plain insert.
                models.add(doc.containsKey("_id")
                        ? new ReplaceOneModel<>(Filters.eq("_id", doc.get("_id")), doc, new ReplaceOptions().upsert(true))
                        : new InsertOneModel<>(doc));
            }
            target.bulkWrite(models);
            // The whole batch counts, whether replaced or inserted; a bulk write error propagates.
            return batch.size();
        }
        try {
            // Unordered for INSERT, so the server goes on past duplicates and reports all of them;
            // the other modes stop at the first error.
            target.insertMany(batch, new InsertManyOptions().ordered(mode != InsertionMode.INSERT));
            return batch.size();
        } catch (MongoBulkWriteException e) {
            // INSERT skips documents whose _id is taken; any other failure ends the import.
            for (BulkWriteError error : e.getWriteErrors()) {
                if (mode != InsertionMode.INSERT || error.getCode() != DUPLICATE_KEY) {
                    throw e;
                }
            }
            // Reached only when every error was a duplicate: a batch of 1000 with 3 duplicates
            // returns 997.
            return batch.size() - e.getWriteErrors().size();
        }
    }
}
