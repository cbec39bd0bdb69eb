package t3.utils.sqlexport.model;

import java.util.Objects;

import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;
import app.utils.document.DocumentObject;

/**
 * A field of the sampled schema: its name, its type and the field it belongs to. Virtual fields
 * have no name in the documents (the element kinds of an array, the fields a user adds).
 */
public class ParentInfo {
    private final ParentInfo parent;
    private final String name;
    private final SchemaType type;
    private final boolean virtual;

    public ParentInfo(ParentInfo parent, String name, SchemaType type) {
        this(parent, name, type, false);
    }

    public ParentInfo(ParentInfo parent, String name, SchemaType type, boolean virtual) {
        this.parent = parent;
        this.name = name;
        this.type = type;
        this.virtual = virtual;
    }

    public ParentInfo getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public SchemaType getType() {
        return type;
    }

    public boolean isVirtual() {
        return virtual;
    }

    /** Whether the field holds embedded documents (its type is an object type). */
    public boolean isEmbeddedObject() {
        return type instanceof ObjectType;
    }

    /** The dotted names from the top field below the root down to this one, e.g. "address.city". */
    public String getFullName() {
        // The root (no parent) and its direct children give their plain name, so the collection
        // name never appears. E.g. root "users", field "address", child "city" gives
        // "address.city".
        if (parent == null || parent.parent == null) {
            return name;
        }
        return parent.getFullName() + "." + name;
    }

    /** The schema type of a document value: objects and arrays with their parts' types. */
    public static SchemaType resolveType(DocumentField value) {
        // Objects are tested before nodes, so a value that is both is read as an object.
        if (value instanceof DocumentObject) {
            ObjectType object = new ObjectType();
            for (Object child : ((DocumentObject) value).getChildren()) {
                // Every child must be a DocumentField, or the cast throws.
                DocumentField field = (DocumentField) child;
                object.addField(field.getName(), resolveType(field));
            }
            return object;
        }
        if (value instanceof DocumentNode) {
            ArrayType array = new ArrayType();
            for (Object child : ((DocumentNode) value).getChildren()) {
                array.addElementType(resolveType((DocumentField) child));
            }
            // The length is the element count of this one array. Merging keeps the largest.
            array.setMaxLength(((DocumentNode) value).getChildren().size());
            return array;
        }
        if (value == null) {
            return PrimitiveType.ANY;
        }
        // Null and undefined values give ANY, so they merge into whatever type the field has
        // elsewhere.
        switch (value.getFieldType()) {
        case NULL:
        case UNDEFINED:
            return PrimitiveType.ANY;
        case TRUE:
        // TRUE and FALSE become one BOOLEAN type, so a mix of true and false is not MIXED.
        case FALSE:
            return new PrimitiveType(app.utils.document.FieldType.BOOLEAN);
        default:
            return new PrimitiveType(value.getFieldType());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParentInfo)) {
            return false;
        }
        ParentInfo other = (ParentInfo) o;
        // Full names are compared too, so fields with the same name and type under different
        // parents differ. The hash uses only name and type, which keeps it consistent.
        return virtual == other.virtual && Objects.equals(name, other.name) && Objects.equals(type, other.type)
                && Objects.equals(getFullName(), other.getFullName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }

    @Override
    public String toString() {
        return name + ": " + type;
    }
}
