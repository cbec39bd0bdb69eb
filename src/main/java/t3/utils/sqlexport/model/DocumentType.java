package t3.utils.sqlexport.model;

import app.utils.document.FieldType;

/**
 * The type of a collection's top-level documents (the root of a migration mapping).
 */
public class DocumentType extends ObjectType {

    @Override
    public FieldType getFieldType() {
        return FieldType.DOCUMENT;
    }

    /**
     * This lets merge build a DocumentType again, so two merged document types stay DOCUMENT and
     * do not become a plain object.
     */
    @Override
    protected ObjectType newEmpty() {
        return new DocumentType();
    }
}
