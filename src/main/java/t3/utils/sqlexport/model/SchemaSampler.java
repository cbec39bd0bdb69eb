package t3.utils.sqlexport.model;

import app.utils.document.Document2;

/**
 * Reads the schema of a collection from sampled documents: the union of their fields, with
 * the types merged where documents differ.
 */
public final class SchemaSampler {
    private SchemaSampler() {
    }

    /** The field of the collection's documents, named after the collection. */
    public static ParentInfo sample(String collectionName, Iterable<Document2> documents) {
        DocumentType type = new DocumentType();
        for (Document2 document : documents) {
            SchemaType docType = ParentInfo.resolveType(document);
            ((ObjectType) docType).getFields().forEach(type::addField);
        }
        return new ParentInfo(null, collectionName, type);
    }
}
