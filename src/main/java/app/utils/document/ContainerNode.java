package app.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * A field that holds other fields: an object ({@link DocumentObject}) or an array
 * ({@link DocumentNode}). The children are kept in value as a List.
 */
public abstract class ContainerNode extends DocumentField {

    protected ContainerNode(String name, FieldType type) {
        super(name, type);
    }

    /** Adds the field as the last child. */
    public abstract void addChild(DocumentField field);

    public boolean hasChildren() {
        return !getChildren().isEmpty();
    }

    /** The number of children. */
    public int size2() {
        return getChildren().size();
    }

    @Override
    public int getChildCount() {
        // The list size, so null entries count as children too.
        return size2();
    }

    /** The fields of the given type below this one, at any depth, in tree order. */
    public List collectByType(FieldType fieldType) {
        // Raw list of DocumentField objects, filled depth first.
        List result = new ArrayList();
        for (Object child : getChildren()) {
            // Null children are skipped and not descended into.
            if (child == null)
                continue;
            // A matching container is added before its own matches, giving parent-before-child
            // order.
            if (((DocumentField) child).getFieldType() == fieldType)
                result.add(child);
            // Containers are searched whether or not they match themselves.
            if (child instanceof ContainerNode)
                result.addAll(((ContainerNode) child).collectByType(fieldType));
        }
        return result;
    }
}
