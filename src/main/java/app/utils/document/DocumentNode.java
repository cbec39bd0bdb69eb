/*
 * Keeps an ordered list of child fields in the inherited value and addresses them by index, each
 * child named with its position as a decimal string ("0", "1", ...). appendElement, setAt and
 * replaceByName attach a child by pointing its parent and schema at this node, copying this node's
 * reference and setting its name. The removal methods take elements out without renaming the rest,
 * so renameByIndex is needed to make names match positions again. The list methods cast value to a
 * List, while the typed-value constructor may store any object there.
 */
package app.utils.document;

import java.util.ArrayList;
import java.util.List;

public class DocumentNode extends ContainerNode {

    public DocumentNode(String s) {
        super(s, FieldType.ARRAY);
        value = new ArrayList();
    }

    /** A node holding one value of the type (the query builder's typed values). */
    public DocumentNode(String name, FieldType type, Object value) {
        super(name, type);
        this.value = value;
    }

    /**
     * Fills the list with size placeholder objects, so a node made with size 3 holds children "0",
     * "1" and "2" ready to be replaced by setAt.
     */
    public DocumentNode(String s, int size) {
        super(s, FieldType.ARRAY);
        value = new ArrayList(size);
        // default elements
        for (int i = 0; i < size; i++) {
            appendElement(new DocumentObject("placeholder"));
        }
        // rename
        renameByIndex();
    }

    public void appendElement(DocumentField documentElement) {
        List elements = (List) value;
        documentElement.parent = this;
        documentElement.reference = reference;
        documentElement.schema = this;
        // The name is the size before adding, which is the new element's index; appending to a
        // list of two names the element "2".
        documentElement.name = String.valueOf(elements.size());
        elements.add(documentElement);
    }

    public boolean replaceByName(DocumentField documentElement, DocumentField documentElement0) {
        // check index
        int index = 0;
        try {
            // The target index is read from the old element's name, not found by identity, so an
            // element whose name no longer matches its position replaces whatever sits at that
            // name's index; a non-numeric name leaves the list untouched and gives false.
            index = Integer.parseInt(documentElement.getName());
        } catch (NumberFormatException e) {
            return false;
        }
        // replace
        List documentElements = (List) this.value;
        // An index outside the list makes List.set throw rather than return false.
        documentElements.set(index, documentElement0);
        documentElement0.parent = this;
        documentElement0.reference = reference;
        documentElement0.schema = this;
        documentElement0.name = String.valueOf(index);
        return true;
    }

    public boolean setAt(String s, DocumentField documentElement) {
        // check index
        int index = 0;
        try {
            // Same rules as replaceByName, but the index comes from s: "x" gives false, and "1" on
            // a two-element list replaces the second element.
            index = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return false;
        }
        // replace
        List documentElements = (List) this.value;
        documentElements.set(index, documentElement);
        documentElement.parent = this;
        documentElement.reference = reference;
        documentElement.schema = this;
        documentElement.name = String.valueOf(index);
        return true;
    }

    @Override
    public List getChildren() {
        return (List) value;
    }

    @Override
    public DocumentField getChild(String s) {
        List elements = (List) value;
        for (Object object : elements) {
            DocumentField documentElement = (DocumentField) object;
            if (documentElement.name.equals(s)) {
                return documentElement;
            }
        }
        return null;
    }

    /** The elements, in order; the same as {@link #getElementList()}. */
    public List getFields() {
        return getElementList();
    }

    public List getElementList() {
        return (List) value;
    }

    public DocumentField getElementAt(int index) {
        List elements = (List) value;
        // Only the upper bound is checked: an index past the end gives null, and the index must
        // not be negative.
        if (index >= elements.size()) {
            return null;
        }
        return (DocumentField) elements.get(index);
    }

    public DocumentField getElementByIndex(String s) {
        // check index
        int index = 0;
        // A non-numeric string gives null, as does "5" on a three-element list.
        try {
            index = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return null;
        }
        return getElementAt(index);
    }

    public DocumentField getFirst() {
        List elements = (List) value;
        if (elements.isEmpty()) {
            return null;
        }
        return (DocumentField) elements.get(0);
    }

    public DocumentField getLast() {
        List elements = (List) value;
        if (elements.isEmpty()) {
            return null;
        }
        return (DocumentField) elements.get(elements.size() - 1);
    }

    public DocumentField removeFirst() {
        List elements = (List) value;
        if (elements.isEmpty()) {
            return null;
        }
        return (DocumentField) elements.remove(0);
    }

    public DocumentField removeLast() {
        List elements = (List) value;
        if (elements.isEmpty()) {
            return null;
        }
        return (DocumentField) elements.remove(elements.size() - 1);
    }

    public DocumentField removeAt(int index) {
        List elements = (List) value;
        // Removing shifts later elements down without renaming them, so after removeAt(0) on "0",
        // "1", "2" the list holds "1", "2" until renameByIndex runs.
        if (index < 0 || index >= elements.size()) {
            return null;
        }
        return (DocumentField) elements.remove(index);
    }

    public void clear() {
        List elements = (List) value;
        elements.clear();
    }

    public int indexOf(DocumentField documentElement) {
        List elements = (List) value;
        for (int i = 0; i < elements.size(); i++) {
            // Compares by identity, so an equal copy of an element is not found and gives -1.
            if (elements.get(i) == documentElement) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean hasChildren() {
        List elements = (List) value;
        return !elements.isEmpty();
    }

    @Override
    public int size2() {
        List elements = (List) value;
        return elements.size();
    }

    public void renameByIndex() {
        List elements = (List) value;
        int size = elements.size();
        for (int i = 0; i < size; i++) {
            DocumentField element = (DocumentField) elements.get(i);
            element.setName(String.valueOf(i));
        }
    }

    @Override
    public void addChild(DocumentField documentElement) {
        appendElement(documentElement);
    }

    @Override
    public void accept(DiffSide side) {
        super.accept(side);
        List elements = (List) value;
        for (Object object : elements) {
            DocumentField documentElement = (DocumentField) object;
            documentElement.accept(side);
        }
    }

    @Override
    public String toString() {
        int size = 0;
        List elements = (List) this.value;
        for (Object object : elements) {
            // Counts null slots and elements that are not pending, so three elements with one
            // pending print "[ 2 elements ]".
            if ((object == null) || !((DocumentField) object).isPending()) {
                size++;
            }
        }
        return "[ " + size + " elements ]";
    }

    public boolean hasOnlyObjectChildren() {
        boolean hasOnlyObjects = true;
        List fields = getElementList();
        for (Object field : fields) {
            DocumentField element = (DocumentField) field;
            if (element == null) continue;
            if (element.getFieldType() != FieldType.OBJECT) return false;
            // Clearing the flag records that a non-null OBJECT element was seen. The result is
            // true only when at least one non-null element exists and every non-null one is
            // OBJECT, so an empty or all-null list gives false.
            hasOnlyObjects = false;
        }
        return (!hasOnlyObjects);
    }

    @Override
    public DocumentField copy() {
        DocumentNode copy = new DocumentNode(name);
        copy.setFieldType(getFieldType());
        for (Object object : getChildren()) {
            // Each child is deep-copied and appended, which renames it by its position in the
            // copy.
            copy.appendElement(((DocumentField) object).copy());
        }
        // The copy points at the original's parent but is not added to that parent's list.
        copy.parent = parent;
        return copy;
    }

}
