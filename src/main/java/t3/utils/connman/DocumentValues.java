package t3.utils.connman;

import java.util.Map;

/**
 * Reads typed values from a parsed JSON document (a map), as written by other tools.
 */
final class DocumentValues {

    private DocumentValues() {
    }

    /** The value as text (numbers and booleans too); null when absent or null. */
    static String getString(Map document, String key) {
        Object value = document.get(key);
        // Uses toString, so the number 27017 comes back as "27017".
        return value == null ? null : value.toString();
    }

    /** A boolean, or a string "true"/"false"; null when absent or of another type. */
    static Boolean getBoolean(Map document, String key) {
        Object value = document.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Boolean.valueOf is true only for "true" in any case, so "yes" or "1" give false, not
        // null.
        return value instanceof String ? Boolean.valueOf(((String) value).trim()) : null;
    }
}
