package t3.utils.gui.account.license.panel.colors;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.graphics.RGB;

import app.utils.document.FieldType;
import t3.utils.settings.TypeColors;

/**
 * A colour scheme: one colour per type name (field types for the table and tree views, editor
 * token types for the JSON view), in the order the types are listed.
 */
public class AbstractNode {

    /**
     * LinkedHashMap keeps insertion order, so the colours are listed in the order their types were
     * put.
     */
    private final Map<String, RGB> colors = new LinkedHashMap<>();

    public Map<String, RGB> getColors() {
        // The live map, not a copy: changes to it change this scheme.
        return colors;
    }

    public RGB get(final String type) {
        return colors.get(type);
    }

    public AbstractNode put(final String type, final RGB rgb) {
        // Putting a type that is already there replaces its colour but keeps its place in the
        // order.
        colors.put(type, rgb);
        return this;
    }

    public AbstractNode copy() {
        final AbstractNode c = new AbstractNode();
        // A shallow copy: the new scheme has its own map, but the RGB values are shared.
        c.colors.putAll(colors);
        return c;
    }

    /** The built-in colours of the selectable field types. */
    public static AbstractNode defaultsForFields() {
        final AbstractNode n = new AbstractNode();
        for (FieldType t : FieldType.getSelectableTypes()) {
            n.put(t.name(), TypeColors.defaultFor(t));
        }
        return n;
    }

    /** The built-in colours of the JSON editors' token types. */
    public static AbstractNode defaultsForEditors() {
        final AbstractNode n = new AbstractNode();
        for (EditorType t : EditorType.values()) {
            n.put(t.name(), t.getDefaultColor());
        }
        return n;
    }
}
