package app.utils.document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Object container (an embedded document): named child fields kept in value as an ArrayList in
 * the order they were added.
 */
public class DocumentObject extends ContainerNode {

    /** The children in sorted order, filled by sortChildren; null until it runs. Not saved. */
    protected transient DocumentField[] sortedElements;
    /** The order sortChildren uses: by field name. */
    protected static final Comparator<DocumentField> elementComparator = Comparator.comparing(DocumentField::getName);

    public DocumentObject(String name) {
        super(name, FieldType.OBJECT);
        // This list is the children store that getChildren and addField use.
        value = new ArrayList();
    }

    /**
     * Adds the field as the last child. The field and everything below it take this object's
     * document as their reference.
     */
    public void addField(DocumentField field) {
        // Names are not checked: a second field with the same name is added, and getChild and
        // removeField then find only the first.
        field.parent = this;
        // The reference is copied at add time; a later change of this object's reference does not
        // reach its children.
        for (Object f : field.getDescendants())
            ((DocumentField) f).reference = reference;
        ((List) value).add(field);
    }

    /** Removes the first child with that name; returns it, or null when there is none. */
    public DocumentField removeField(String name) {
        DocumentField field = getChild(name);
        // Removal leaves the field's parent and reference as they were.
        if (field != null)
            getChildren().remove(field);
        return field;
    }

    @Override
    public void addChild(DocumentField field) {
        addField(field);
    }

    @Override
    public List getChildren() {
        return (List) value;
    }

    /** The first child with that name, or null. */
    @Override
    public DocumentField getChild(String name) {
        // Every child must have a non-null name, or equals throws.
        for (Object child : getChildren())
            if (((DocumentField) child).getName().equals(name))
                return (DocumentField) child;
        return null;
    }

    /** Sorts the children into sortedElements with elementComparator. */
    protected void sortChildren() {
        // A snapshot: later adds and removals are not seen until sortChildren runs again.
        sortedElements = (DocumentField[]) getChildren().toArray(new DocumentField[0]);
        // Arrays.sort is stable, so same-named fields keep their added order.
        Arrays.sort(sortedElements, elementComparator);
    }

    @Override
    public void accept(DiffSide side) {
        // The object itself first, then each child in list order.
        super.accept(side);
        for (Object child : getChildren())
            ((DocumentField) child).accept(side);
    }

    /** The label shown for the object in place of a value, e.g. "{ 3 fields }". */
    public String getDisplayText() {
        return "{ " + size2() + " fields }";
    }

    @Override
    public String toString() {
        return getDisplayText();
    }

    @Override
    public DocumentField copy() {
        DocumentObject copy = new DocumentObject(name);
        // Keeps the type in case it was changed from OBJECT.
        copy.setFieldType(getFieldType());
        // Deep copy: copied children get the copy as parent and the copy's reference.
        for (Object child : getChildren())
            copy.addField(((DocumentField) child).copy());
        // The copy points at the same parent but is not among that parent's children.
        copy.parent = parent;
        return copy;
    }
}
