package t3.utils.settings;

import java.util.Map;
import java.util.prefs.Preferences;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

import app.utils.document.FieldType;

/**
 * Text colours of values by field type in document views: the user's colour from the preference
 * "typeColor.TYPE" (as "#rrggbb") or else a built-in one (black for types without one).
 */
public class TypeColors {

    /**
     * The numeric types share one blue; a type missing from this map gets black in both defaultFor
     * and colorFor.
     */
    private static final Map<FieldType, RGB> DEFAULTS = Map.of(
        FieldType.STRING, new RGB(0, 110, 0),
        FieldType.NUMBER, new RGB(0, 70, 200),
        FieldType.NUMBER_INT, new RGB(0, 70, 200),
        FieldType.NUMBER_LONG, new RGB(0, 70, 200),
        FieldType.NUMBER_DECIMAL, new RGB(0, 70, 200),
        FieldType.DATE, new RGB(150, 60, 0),
        FieldType.BOOLEAN, new RGB(140, 0, 140),
        FieldType.OBJECT_ID, new RGB(110, 110, 110),
        FieldType.NULL, new RGB(150, 150, 150));

    private final Preferences preferences;

    /**
     * The store from which the "typeColor.TYPE" keys are read.
     */
    TypeColors(Preferences preferences) {
        this.preferences = preferences;
    }

    /** The built-in colour of a field type (black for types without one). */
    public static RGB defaultFor(FieldType type) {
        return DEFAULTS.getOrDefault(type, new RGB(0, 0, 0));
    }

    public Color colorFor(FieldType type) {
        String hex = preferences.get("typeColor." + type.name(), "");
        // Anything else falls back to the built-in colour, including the empty default, a value
        // without "#" and three-digit forms such as "#0a0".
        if (hex.matches("#[0-9a-fA-F]{6}")) {
            int v = Integer.parseInt(hex.substring(1), 16);
            // Example: "#1e90ff" gives v = 0x1E90FF, so red 30, green 144, blue 255. Since v has
            // at most 24 bits, v >> 16 needs no mask.
            return new Color(v >> 16, (v >> 8) & 0xFF, v & 0xFF);
        }
        return new Color(DEFAULTS.getOrDefault(type, new RGB(0, 0, 0)));
    }
}
