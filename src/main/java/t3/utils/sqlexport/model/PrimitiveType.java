package t3.utils.sqlexport.model;

import java.util.Objects;

import app.utils.document.FieldType;

/**
 * A scalar field type (string, number, date, ...). MIXED stands for values of several types,
 * ANY for a field with only null values.
 */
public class PrimitiveType extends SchemaType {
    /**
     * Any primitive of field type NULL behaves like ANY in merge.
     */
    public static final PrimitiveType ANY = new PrimitiveType(FieldType.NULL);
    public static final PrimitiveType MIXED = new PrimitiveType(FieldType.MIXED);
    /** The type of a field the user adds by hand. */
    public static final PrimitiveType DEFAULT = new PrimitiveType(FieldType.STRING);

    private final FieldType fieldType;

    public PrimitiveType(FieldType fieldType) {
        this.fieldType = fieldType;
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public SchemaType merge(SchemaType other) {
        // An equal type or ANY leaves this type as it is.
        if (other == null || equals(other) || other == ANY) {
            return this;
        }
        // A null-only side takes the other type, e.g. NULL with STRING gives STRING.
        if (this == ANY || fieldType == FieldType.NULL) {
            return other;
        }
        // Any two different non-null types give MIXED, and MIXED stays MIXED with anything but
        // ANY.
        return MIXED;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PrimitiveType && ((PrimitiveType) o).fieldType == fieldType;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fieldType);
    }

    @Override
    public String toString() {
        return String.valueOf(fieldType);
    }
}
