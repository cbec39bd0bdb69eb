package app.utils;

import java.util.List;

import org.bson.Document;

/**
 * Helpers for reading BSON documents.
 */
public final class DocumentUtils {

    private DocumentUtils() {
    }

    /**
     * The value at the path of keys, or the default when the path is missing or the value is
     * not of the given type.
     */
    public static <T> T getEmbedded(Document document, List<String> keys, Class<T> type, T defaultValue) {
        Object value = document;
        for (String key : keys) {
            // A value that is not a document partway along the path, including null from a missing
            // key, ends the walk with the default.
            if (!(value instanceof Document current)) {
                return defaultValue;
            }
            value = current.get(key);
        }
        // An empty key list tests the document itself; a stored null also yields the default.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
