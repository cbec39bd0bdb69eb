package t3.utils.sqlexport.model;

import app.utils.document.FieldType;

/**
 * The type of a field as read from sampled documents: a primitive type, an object with its
 * fields or an array with its element types. Types are compared by their structure.
 */
public abstract class SchemaType {

    /** The document field type that values of this type have. */
    public abstract FieldType getFieldType();

    /**
     * The type that holds values of this type and of other: structures of the same kind are merged,
     * anything else gives {@link PrimitiveType#MIXED}.
     */
    public abstract SchemaType merge(SchemaType other);
}
