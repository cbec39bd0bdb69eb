package t3.utils.docsview;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.utils.document.DocumentField;

/**
 * Path of a field inside a document: a name below a parent path (null parent for a top-level
 * field). The name "$" stands for "each element" of the array at the parent path.
 */
public final class FieldPath {

    /** Segment naming the elements of an array. */
    public static final String ELEMENTS = "$";

    private final String name;
    private final FieldPath parent;

    private FieldPath(String name, FieldPath parent) {
        // The name must not be null; a null parent marks a top-level field.
        this.name = Objects.requireNonNull(name);
        this.parent = parent;
    }

    public static FieldPath of(String name, FieldPath parent) {
        return new FieldPath(name, parent);
    }

    /** The path of the elements of the array at this path. */
    public FieldPath child() {
        return of(ELEMENTS, this);
    }

    /** The segment names, outermost first. */
    public List<String> segments() {
        // The list is built fresh by recursion to the root on each call, so callers may change it.
        // Its length equals the depth of the path.
        List<String> segments = parent == null ? new ArrayList<>() : parent.segments();
        segments.add(name);
        return segments;
    }

    /** The field at this path below the given field, or null when there is none. */
    public DocumentField resolveIn(DocumentField field) {
        // A null field gives null without resolving anything. The segments include this path's own
        // name.
        return field == null ? null : field.resolveSegments(segments());
    }

    @Override
    public boolean equals(Object o) {
        // Compares names level by level up to the root. Two top-level paths with the same name are
        // equal.
        return o instanceof FieldPath p && name.equals(p.name) && Objects.equals(parent, p.parent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, parent);
    }

    /** The dotted form, e.g. "items.$.sku". */
    @Override
    public String toString() {
        // For example, of("sku", of("$", of("items", null))) gives "items.$.sku".
        return String.join(".", segments());
    }
}
