/*
 * Keeps an object's fields in first-seen order, merging a field's type when the same name appears
 * again, and exposes each field as a child ParentInfo for mapping. merge builds a new instance of
 * the same subclass through newEmpty, so neither input changes.
 */
package t3.utils.sqlexport.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.utils.document.FieldType;

/**
 * An embedded object's type: its fields' names and types in first-seen order.
 */
public class ObjectType extends CompositeType {
    private final Map<String, SchemaType> fields = new LinkedHashMap<>();

    public Map<String, SchemaType> getFields() {
        return fields;
    }

    /** Adds the field or merges its type with the one already known. */
    public void addField(String name, SchemaType type) {
        // When a name repeats, the stored type merges with the new one: STRING followed by INT32
        // gives MIXED.
        fields.merge(name, type, SchemaType::merge);
    }

    @Override
    public FieldType getFieldType() {
        return FieldType.OBJECT;
    }

    @Override
    public List<ParentInfo> getChildInfos(ParentInfo owner) {
        List<ParentInfo> result = new ArrayList<>();
        fields.forEach((name, type) -> result.add(new ParentInfo(owner, name, type)));
        return result;
    }

    @Override
    public SchemaType merge(SchemaType other) {
        if (other == null || other == PrimitiveType.ANY) {
            return this;
        }
        // The field-type check means a DocumentType and a plain ObjectType do not merge; that pair
        // gives MIXED.
        if (!(other instanceof ObjectType) || other.getFieldType() != getFieldType()) {
            return PrimitiveType.MIXED;
        }
        ObjectType merged = newEmpty();
        fields.forEach(merged::addField);
        ((ObjectType) other).fields.forEach(merged::addField);
        return merged;
    }

    protected ObjectType newEmpty() {
        return new ObjectType();
    }

    @Override
    public boolean equals(Object o) {
        // The exact class is compared, so a DocumentType never equals an ObjectType that has the
        // same fields.
        return o != null && o.getClass() == getClass() && ((ObjectType) o).fields.equals(fields);
    }

    @Override
    public int hashCode() {
        return fields.hashCode();
    }

    @Override
    public String toString() {
        return getFieldType() + fields.toString();
    }
}
