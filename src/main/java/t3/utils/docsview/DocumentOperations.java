package t3.utils.docsview;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.CountOptions;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;

import app.utils.document.Document2;
import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;
import t3.common.query.UpdateFilter;
import t3.utils.connman.ConnectionConfig;
import t3.utils.conversion.DocumentConverter;
import t3.utils.document.NodeGroup;
import t3.utils.document.TreeNode;
import t3.utils.mongo.ResultBuilder;
import t3.utils.mongo.tasks.UiTask;
import t3.utils.query.options.FindOptions;
import t3.utils.result.TaskResult;

/**
 * The reads and writes of a documents view on its collection: finds a page, counts, and writes
 * each change (values, fields, whole documents, inserts, deletes) to the server. Every change runs
 * off the UI thread and reports to the view through the view's follow-up tasks.
 */
public class DocumentOperations {

    private final ConnectionConfig connection;
    private final String database;
    private final String collection;
    /**
     * Converts between the model documents and driver documents or values; every read and write
     * here goes through this one builder.
     */
    private final ResultBuilder builder = new ResultBuilder();

    public DocumentOperations(final ConnectionConfig connection, final String database, final String collection) {
        this.connection = connection;
        this.database = database;
        this.collection = collection;
    }

    public ConnectionConfig getConnection() {
        return connection;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollectionName() {
        return collection;
    }

    /**
     * It takes the connection, database and collection as arguments rather than using the fields,
     * so a caller can reach any collection; editJson reads the stored document through it.
     */
    @SuppressWarnings("unchecked")
    MongoCollection<Document> getCollection(final ConnectionConfig connection, final String database, final String collection) {
        return connection.getDatabase(database).getCollection(collection);
    }

    private MongoCollection<Document> collection() {
        return getCollection(connection, database, collection);
    }

    /**
     * Replaces the stored document of idNode (found by its _id and the filter) with updatedNode;
     * the callback, when given, is told of the old and the new document. Returns the number of
     * documents matched.
     */
    @SuppressWarnings("unchecked")
    long updateDocument(final ConnectionConfig connection, final String database, final String collection, final Document2 idNode,
            final Document2 updatedNode, final BiConsumer callback, final UpdateFilter filter) {
        final Document replacement = builder.toDocument(updatedNode);
        final long matched = getCollection(connection, database, collection)
                .replaceOne(filter.forId(idNode.getValue(builder)), replacement).getMatchedCount();
        // The callback runs only when a document matched. A document deleted in the meantime gives
        // 0 and no callback.
        if (callback != null && matched > 0) {
            callback.accept(idNode, updatedNode);
        }
        return matched;
    }

    /** Reads the documents [skip, skip+limit) of the find, as model documents listed in the group. */
    public List<Document2> find(final FindOptions options, final NodeGroup group) {
        final List<Document2> documents = new ArrayList<>();
        // Skip comes before limit on the server. The driver reads a limit of 0 as no limit, so a 0
        // here returns every document after the skip.
        final var find = collection().find(options.getFilter()).skip(options.getSkip()).limit(options.getLimit());
        if (options.getProjection() != null) {
            find.projection(options.getProjection());
        }
        if (options.getSort() != null) {
            find.sort(options.getSort());
        }
        for (final Document document : find) {
            final Document2 doc = DocumentConverter.convert(document);
            // The position counts from the server-side skip: with skip 40, the third document gets
            // 42.
            doc.setPosition(options.getSkip() + documents.size());
            // Each document points to the group and is listed in it, so the group holds exactly
            // the page read here.
            doc.setContainer(group);
            group.add(doc);
            documents.add(doc);
        }
        return documents;
    }

    /** Counts the documents of the find, within its skip and limit. */
    public long count(final FindOptions options) {
        // The count keeps the skip, and a limit is set only when positive, so 0 counts everything
        // after the skip. For example, 1000 matches with skip 100 and limit 50 count as 50.
        final CountOptions count = new CountOptions().skip(options.getSkip());
        if (options.getLimit() > 0) {
            count.limit(options.getLimit());
        }
        return collection().countDocuments(options.getFilter(), count);
    }

    /** Starts the count in the background; onCount gets the number on the UI thread. */
    void countAsync(final Display display, final FindOptions options, final java.util.function.LongConsumer onCount) {
        // A one-element array carries the number from the background thread to the UI-thread
        // callback.
        final long[] result = new long[1];
        new CountQueryTask(this, result, () -> count(options)) {
            @Override
            public void run() {
                // -1 on failure; the viewer reads a negative total as unknown.
                onCount.accept(hasFailed() ? -1 : result[0]);
            }
        }.start(display);
    }

    /** Runs the job (returning the number of documents changed) off the UI thread, then the follow-up. */
    void run(final Display display, final Callable<Long> job, final UiTask then) {
        new OperationTask(this) {
            @Override
            public void execute() {
                // Callable may throw checked exceptions. Runtime ones pass through unchanged, and
                // checked ones are wrapped with their message and cause kept.
                try {
                    // The follow-up task reports this number.
                    affectedCount = job.call();
                } catch (final RuntimeException e) {
                    throw e;
                } catch (final Exception e) {
                    throw new IllegalStateException(e.getMessage(), e);
                }
            }
        }.start(display, then);
    }

    /** Saves the edited document and reads it back into results[0]. */
    void saveDocument(final Display display, final Document2 original, final Document2 edited, final Document projection,
            final Document2[] results, final UiTask then) {
        // No callback is given, and the stored document is found by its _id alone.
        new DocumentRefreshTask(this, connection, database, collection, original, edited, null, UpdateFilter.BY_ID, projection, results)
                .start(display, then);
    }

    /** Inserts the document; the callback gets a result holding the new _id, or the error. */
    void insert(final Display display, final Document2 document, final BiConsumer<TaskResult, Throwable> callback) {
        // Set on the background thread and read by the follow-up on the UI thread.
        final TaskResult[] results = new TaskResult[1];
        run(display, () -> {
            // The driver adds an _id to the document when it has none, so the _id is read from the
            // inserted document only after insertOne.
            final Document inserted = builder.toDocument(document);
            collection().insertOne(inserted);
            results[0] = new TaskResult(inserted.get("_id"));
            return 1L;
        }, new CallbackResultTask(this, callback, results));
    }

    /** Deletes the documents with these _ids; returns how many were deleted. */
    long delete(final List<Object> ids) {
        // An empty list of ids matches nothing and deletes 0.
        return collection().deleteMany(Filters.in("_id", ids)).getDeletedCount();
    }

    /** Deletes the documents matching the filter. */
    long deleteMatching(final Document filter) {
        // An empty filter matches, and deletes, every document of the collection.
        return collection().deleteMany(filter).getDeletedCount();
    }

    /** Applies the update to the documents matching the filter; returns how many were changed. */
    long updateMatching(final Document filter, final Document update) {
        // Documents that matched but already held the values are not counted.
        return collection().updateMany(filter, update).getModifiedCount();
    }

    /** Sets the value at the path (a dotted path) in the document. */
    long setValue(final Document2 document, final String path, final Object value) {
        // 0 when the document is gone or already held the value.
        return collection().updateOne(idFilter(document), Updates.set(path, value)).getModifiedCount();
    }

    /** Appends the value to the array at the path. */
    long pushValue(final Document2 document, final String path, final Object value) {
        return collection().updateOne(idFilter(document), Updates.push(path, value)).getModifiedCount();
    }

    /** Removes the field; an array element is taken out of its array, the others shifting up. */
    long removeField(final DocumentField field) {
        // On an array element, $unset would leave a null in its place. Instead the whole array is
        // written again without the element, which is found by identity.
        if (field.getParent() instanceof DocumentNode array) {
            final List<Object> rest = new ArrayList<>();
            for (final Object element : array.getElementList()) {
                if (element != field) {
                    // The array is rebuilt from the elements the view holds, and it replaces the
                    // stored array as a whole.
                    rest.add(builder.toBson((DocumentField) element));
                }
            }
            return setValue(field.getReference(), array.getPath(), rest);
        }
        return collection().updateOne(idFilter(field.getReference()), Updates.unset(field.getPath())).getModifiedCount();
    }

    /** Renames the field within its object. */
    long renameField(final DocumentField field, final String newName) {
        final TreeNode parent = field.getParent();
        // $rename takes the full target path. A top-level field gets the bare name, and a nested
        // one keeps its parent's path, so a.b renamed to c becomes a.c.
        final String newPath = parent == null || parent instanceof Document2 ? newName : parent.getPath() + "." + newName;
        return collection().updateOne(idFilter(field.getReference()), Updates.rename(field.getPath(), newPath)).getModifiedCount();
    }

    private Document idFilter(final Document2 document) {
        // The stored document is found by its _id alone, not by the query filter.
        return UpdateFilter.BY_ID.forId(document.getValue(builder));
    }

    /** The document as a driver document, for JSON text. */
    public Document toBson(final Document2 document) {
        return builder.toDocument(document);
    }
}
