/*
 * Collects an array field's element types from sampled values, keeping one merged entry per object
 * or array class, each distinct primitive type, and the greatest length seen. addElementType and
 * setMaxLength build that state; getElementType sums it up as one type, and getChildInfos turns it
 * into one child per position. merge builds a new array from two, leaving both unchanged.
 */
package t3.utils.sqlexport.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.utils.document.FieldType;

/**
 * An array's type: the distinct types of its elements and the greatest length seen. As a
 * composite its parts are the positions "0", "1", ... (for mapping elements to columns).
 */
public class ArrayType extends CompositeType {
    private final Set<SchemaType> elementTypes = new LinkedHashSet<>();
    private int maxLength;

    public Set<SchemaType> getElementTypes() {
        return elementTypes;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /** Records one element's type: objects merge with the object type already known, arrays likewise. */
    public void addElementType(SchemaType type) {
        // ANY only stands in for an unknown type, so a null element adds nothing once a type is
        // known: [1, null] keeps just the number type, while [null] keeps ANY.
        if (type == PrimitiveType.ANY && !elementTypes.isEmpty()) {
            return;
        }
        // A real type replaces the ANY placeholder, so [null, 1] also ends with just the number
        // type.
        elementTypes.remove(PrimitiveType.ANY);
        for (SchemaType known : elementTypes) {
            // Only objects and arrays merge here; equal primitives are already collapsed by the
            // set, and different ones stay side by side. Returning right after the change stops
            // the loop over the altered set.
            if (known.getClass() == type.getClass() && !(known instanceof PrimitiveType)) {
                elementTypes.remove(known);
                elementTypes.add(known.merge(type));
                return;
            }
        }
        elementTypes.add(type);
    }

    public void setMaxLength(int length) {
        // The length only grows: lengths 2, 5 and 3 leave 5.
        maxLength = Math.max(maxLength, length);
    }

    /** The single element type, or MIXED when the elements have several types. */
    public SchemaType getElementType() {
        if (elementTypes.size() == 1) {
            return elementTypes.iterator().next();
        }
        return elementTypes.isEmpty() ? PrimitiveType.ANY : PrimitiveType.MIXED;
    }

    @Override
    public FieldType getFieldType() {
        return FieldType.ARRAY;
    }

    @Override
    public List<ParentInfo> getChildInfos(ParentInfo owner) {
        List<ParentInfo> result = new ArrayList<>();
        SchemaType element = getElementType();
        // Every position gets the same summary type; a maxLength of 3 gives children "0", "1" and
        // "2".
        for (int i = 0; i < maxLength; i++) {
            result.add(new ParentInfo(owner, Integer.toString(i), element));
        }
        return result;
    }

    @Override
    public SchemaType merge(SchemaType other) {
        if (other == null || other == PrimitiveType.ANY) {
            return this;
        }
        if (!(other instanceof ArrayType)) {
            // An array merged with a scalar or an object gives MIXED.
            return PrimitiveType.MIXED;
        }
        ArrayType merged = new ArrayType();
        elementTypes.forEach(merged::addElementType);
        ((ArrayType) other).elementTypes.forEach(merged::addElementType);
        merged.setMaxLength(Math.max(maxLength, ((ArrayType) other).maxLength));
        return merged;
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores maxLength, and hashCode matches that by using only elementTypes.
        return o instanceof ArrayType && ((ArrayType) o).elementTypes.equals(elementTypes);
    }

    @Override
    public int hashCode() {
        return elementTypes.hashCode() + 31;
    }

    @Override
    public String toString() {
        return "ARRAY" + elementTypes;
    }
}
