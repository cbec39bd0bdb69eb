package app.eldanex.gui;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bson.BsonDocument;
import org.bson.BsonValue;
import org.bson.Document;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import app.utils.document.DiffSide;
import t3.utils.connman.ConnectionConfig;

/**
 * The server work behind the database, collection and index menu items: copying collections
 * and databases (documents, options and indexes), sampling a collection's schema and comparing
 * two collections by _id. Runs server round trips on the calling thread.
 */
public final class ServerOperations {

    /**
     * The number of documents sent per insertMany in copyCollection. This bounds how many
     * documents are held in memory at once.
     */
    private static final int BATCH = 1000;

    private ServerOperations() {
    }

    /** The collection info ({name, type, options}) of the collection, or null when it does not exist. */
    static Document collectionInfo(ConnectionConfig connection, String database, String collection) {
        // Walks every listCollections entry. The name must match exactly, including case.
        for (Document info : connection.getDatabase(database).listCollections()) {
            if (collection.equals(info.getString("name"))) {
                return info;
            }
        }
        return null;
    }

    /** The names of the collections, views and bucket collections of the database. */
    static List<String> collectionNames(ConnectionConfig connection, String database) {
        return connection.getDatabase(database).listCollectionNames().into(new ArrayList<>());
    }

    /**
     * Copies the collection (or view) with its options, documents and indexes to the target,
     * which must not exist yet.
     */
    static void copyCollection(ConnectionConfig from, String fromDatabase, String fromCollection,
            ConnectionConfig to, String toDatabase, String toCollection) {
        final Document info = collectionInfo(from, fromDatabase, fromCollection);
        if (info == null) {
            throw new IllegalStateException("The collection " + fromDatabase + "." + fromCollection + " does not exist.");
        }
        // The source's options are put into the create command so the target gets the same
        // settings. A view's definition also travels in these options. The server refuses create
        // when the target namespace already exists, so the whole copy stops there.
        final Document create = new Document("create", toCollection);
        final Document options = info.get("options", new Document());
        options.forEach(create::append);
        to.getDatabase(toDatabase).runCommand(create);
        // A view holds no documents or indexes of its own, so creating it is the whole copy.
        if ("view".equals(info.getString("type"))) {
            return;
        }
        final MongoCollection<Document> source = from.getDatabase(fromDatabase).getCollection(fromCollection);
        final MongoCollection<Document> target = to.getDatabase(toDatabase).getCollection(toCollection);
        // Nothing is undone on failure. An exception part way through leaves the target created
        // and partly filled.
        final List<Document> batch = new ArrayList<>();
        for (Document document : source.find()) {
            batch.add(document);
            if (batch.size() == BATCH) {
                target.insertMany(batch);
                batch.clear();
            }
        }
        // The last partial batch is sent here. insertMany refuses an empty list, so an empty
        // source sends nothing.
        if (!batch.isEmpty()) {
            target.insertMany(batch);
        }
        final List<Document> indexes = new ArrayList<>();
        for (Document index : source.listIndexes()) {
            // The new collection already has its _id index, so that index is not copied.
            if (!"_id_".equals(index.getString("name"))) {
                indexes.add(indexSpec(index));
            }
        }
        // An empty createIndexes list is not sent at all.
        if (!indexes.isEmpty()) {
            to.getDatabase(toDatabase).runCommand(new Document("createIndexes", toCollection).append("indexes", indexes));
        }
    }

    /** Copies all collections and views of the database to the target database. */
    static void copyDatabase(ConnectionConfig from, String fromDatabase, ConnectionConfig to, String toDatabase) {
        for (String name : collectionNames(from, fromDatabase)) {
            // Each collection keeps its name in the target. One that already exists throws and
            // stops the loop, and the collections copied before it stay copied.
            if (!name.startsWith("system.")) {
                copyCollection(from, fromDatabase, name, to, toDatabase, name);
            }
        }
    }

    /** The index document as createIndexes takes it: without the server's "v" and "ns". */
    static Document indexSpec(Document index) {
        // Works on a copy, so the caller's document keeps its fields. "ns" would name the source
        // collection.
        final Document spec = new Document(index);
        spec.remove("v");
        spec.remove("ns");
        return spec;
    }

    /** Creates the index (an index document {key, name, options...}); a missing name is made from the keys. */
    static void createIndex(ConnectionConfig connection, String database, String collection, Document spec) {
        final Document index = indexSpec(spec);
        // The key must be a non-empty document. An empty key or a key of another type is rejected
        // before any round trip.
        if (!(index.get("key") instanceof Document) || ((Document) index.get("key")).isEmpty()) {
            throw new IllegalArgumentException("The index needs a \"key\" document, such as {\"key\": {\"field\": 1}}.");
        }
        if (index.getString("name") == null || index.getString("name").isBlank()) {
            // Joins each field and value with "_", in key order. For example, {a: 1, b: -1} gives
            // "a_1_b_-1".
            final StringBuilder name = new StringBuilder();
            ((Document) index.get("key")).forEach((k, v) -> name.append(name.length() == 0 ? "" : "_").append(k).append('_').append(v));
            index.put("name", name.toString());
        }
        connection.getDatabase(database).runCommand(new Document("createIndexes", collection).append("indexes", List.of(index)));
    }

    /**
     * Samples up to {@code limit} documents of the collection and gives each field path (nested
     * fields dotted) with how many documents have it, its frequency and the count of each type.
     */
    static Document schemaOf(ConnectionConfig connection, String database, String collection, int limit) {
        // Both map levels are TreeMaps, so field paths and type names come out in alphabetical
        // order.
        final Map<String, Map<String, Integer>> types = new TreeMap<>();
        int sampled = 0;
        // To the server a limit of 0 means no limit, so the whole collection is read.
        for (BsonDocument document : connection.getDatabase(database).getCollection(collection, BsonDocument.class).find().limit(limit)) {
            sampled++;
            collectTypes("", document, types);
        }
        final Document fields = new Document();
        for (Map.Entry<String, Map<String, Integer>> field : types.entrySet()) {
            // A document has each field once, so the sum of a field's type counts is the number of
            // documents that have it.
            final int count = field.getValue().values().stream().mapToInt(Integer::intValue).sum();
            fields.append(field.getKey(), new Document("count", count)
                    .append("frequency", String.format("%.1f%%", 100.0 * count / sampled))
                    .append("types", new Document(new LinkedHashMap<>(field.getValue()))));
        }
        return new Document("collection", database + "." + collection).append("sampledDocuments", sampled).append("fields", fields);
    }

    private static void collectTypes(String prefix, BsonDocument document, Map<String, Map<String, Integer>> types) {
        for (Map.Entry<String, BsonValue> field : document.entrySet()) {
            final String path = prefix + field.getKey();
            // The type key is the lower-cased BsonType name, such as "int32" or "document". Arrays
            // are counted but not descended into. For example, {a: {b: 1}} counts "a" as document
            // and "a.b" as int32.
            types.computeIfAbsent(path, p -> new TreeMap<>()).merge(field.getValue().getBsonType().name().toLowerCase(), 1, Integer::sum);
            if (field.getValue().isDocument()) {
                collectTypes(path + ".", field.getValue().asDocument(), types);
            }
        }
    }

    /**
     * Compares two collections by _id: the ids of the documents only in the source
     * ({@link DiffSide#SOURCE_ONLY}), only in the target ({@link DiffSide#TARGET_ONLY}), in both
     * but different ({@link DiffSide#DIFFERING}) and equal ({@link DiffSide#IDENTICAL}).
     */
    static Map<DiffSide, List<Object>> compare(MongoCollection<Document> source, MongoCollection<Document> target) {
        final Map<Object, Document> targetDocuments = new LinkedHashMap<>();
        // The whole target is held in memory, keyed by _id, while the source is streamed. Ids
        // match when their decoded values are equal.
        target.find().forEach(d -> targetDocuments.put(d.get("_id"), d));
        final Map<DiffSide, List<Object>> result = new EnumMap<>(DiffSide.class);
        // All four lists are always present, even when empty. This lets callers and sync call
        // get() without a null check.
        for (DiffSide side : List.of(DiffSide.SOURCE_ONLY, DiffSide.TARGET_ONLY, DiffSide.DIFFERING, DiffSide.IDENTICAL)) {
            result.put(side, new ArrayList<>());
        }
        for (Document document : source.find()) {
            // Removing each match leaves only the target-only ids in the map after the loop.
            final Document other = targetDocuments.remove(document.get("_id"));
            result.get(other == null ? DiffSide.SOURCE_ONLY : other.equals(document) ? DiffSide.IDENTICAL : DiffSide.DIFFERING)
                    .add(document.get("_id"));
        }
        result.get(DiffSide.TARGET_ONLY).addAll(targetDocuments.keySet());
        return result;
    }

    /**
     * Makes the target equal to the source for the compared ids: inserts the source-only
     * documents, replaces the differing ones and deletes the target-only ones.
     */
    static void sync(MongoCollection<Document> source, MongoCollection<Document> target, Map<DiffSide, List<Object>> comparison) {
        // Each document is read fresh from the source. One deleted since the comparison comes back
        // null and is skipped. Target changes made since the comparison are overwritten.
        final List<Object> copy = new ArrayList<>(comparison.get(DiffSide.SOURCE_ONLY));
        copy.addAll(comparison.get(DiffSide.DIFFERING));
        for (Object id : copy) {
            final Document document = source.find(Filters.eq("_id", id)).first();
            if (document != null) {
                // Upsert lets one call both insert the source-only documents and replace the
                // differing ones.
                target.replaceOne(Filters.eq("_id", id), document, new ReplaceOptions().upsert(true));
            }
        }
        // With no target-only ids there is nothing to delete, so the round trip is skipped.
        if (!comparison.get(DiffSide.TARGET_ONLY).isEmpty()) {
            target.deleteMany(Filters.in("_id", comparison.get(DiffSide.TARGET_ONLY)));
        }
    }
}
