package t3.utils.sqlexport.model;

import java.util.LinkedHashMap;
import java.util.Map;

import app.utils.document.Document2;
import t3.sqlnosql.SqlFormat;
import t3.utils.sqlexport.SqlTypeRegistry;
import t3.utils.sqlexport.mongomappings.ObjectLinkMode;
import t3.utils.sqlexport.mongomappings.SchemaMapping;

/**
 * Reads the schema of a collection from sampled documents (the union of their fields, with the
 * types merged where documents differ) and makes the default mapping of it.
 */
public final class SchemaSampler {
    private SchemaSampler() {
    }

    /** The field of the collection's documents, named after the collection. */
    public static ParentInfo sample(String collectionName, Iterable<Document2> documents) {
        DocumentType type = new DocumentType();
        for (Document2 document : documents) {
            // Each document must resolve to an object type. Its fields merge into one type, so a
            // field missing from some documents is still kept, and differing types merge, possibly
            // to MIXED.
            SchemaType docType = ParentInfo.resolveType(document);
            ((ObjectType) docType).getFields().forEach(type::addField);
        }
        // The root has no parent, so its name is left out of full names. No documents gives a type
        // with no fields.
        return new ParentInfo(null, collectionName, type);
    }

    /** A type registry for each format a migration can write. */
    public static Map<SqlFormat, SqlTypeRegistry> defaultRegistries() {
        Map<SqlFormat, SqlTypeRegistry> registries = new LinkedHashMap<>();
        // The map keeps the order the formats are given in.
        for (SqlFormat format : SqlFormat.availableMigrationExportFormats()) {
            registries.put(format, new SqlTypeRegistry(format));
        }
        return registries;
    }

    /**
     * The default mapping of the sampled documents: each field mapped by its type, objects by
     * the link mode, arrays to rows of tables of their own, "_id" as the primary key, ids of
     * generated keys counting from 1.
     */
    public static SchemaMapping createMapping(String collectionName, Iterable<Document2> documents, ObjectLinkMode mode) {
        // The last argument is the first id of generated keys. Every format gets a fresh registry
        // with default types only.
        SchemaMapping mapping = new SchemaMapping(sample(collectionName, documents), defaultRegistries(), 1);
        mapping.applyLinks(mode);
        mapping.refreshTables();
        return mapping;
    }
}
