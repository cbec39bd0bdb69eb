package t3.utils.export.writer;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import t3.utils.export.mapping.AbstractFieldTreeEntry;

/**
 * Reads documents as table rows: field paths ("address.city") and their values as text (dates in
 * ISO-8601 UTC, arrays and objects as relaxed JSON).
 */
public final class FieldValues {
    private static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();

    private FieldValues() {
    }

    /** The ticked fields of the tree in their order; null when no tree is given. */
    public static List<String> selectedPaths(AbstractFieldTreeEntry fields) {
        // Null means "no tree"; callers then use allPaths.
        if (fields == null) {
            return null;
        }
        final List<String> paths = new ArrayList<>();
        for (AbstractFieldTreeEntry leaf : fields.getCheckedLeaves()) {
            paths.add(leaf.getPath());
        }
        return paths;
    }

    /** All paths of the documents' scalar fields and arrays, nested objects opened, in first-seen order. */
    public static List<String> allPaths(Iterable<Document> docs) {
        // LinkedHashSet keeps first-seen order across documents and drops repeats: {a:1, b:{c:2}}
        // then {b:{d:3}, a:4} give a, b.c, b.d.
        final Set<String> paths = new LinkedHashSet<>();
        for (Document doc : docs) {
            collect("", doc, paths);
        }
        return new ArrayList<>(paths);
    }

    private static void collect(String prefix, Map<String, Object> doc, Set<String> paths) {
        for (Map.Entry<String, Object> e : doc.entrySet()) {
            // Only nested documents are opened; an array stays one path. A field that is a
            // document in one document and a scalar in another yields both "b" and "b.c".
            if (e.getValue() instanceof Document) {
                collect(prefix + e.getKey() + ".", (Document) e.getValue(), paths);
            } else {
                paths.add(prefix + e.getKey());
            }
        }
    }

    /** The value at the dotted path ("tags.0" is an array's first element), or null when a part is missing. */
    public static Object valueAt(Document doc, String path) {
        Object current = doc;
        for (String part : path.split("\\.")) {
            // A number part is an index only on a list; on a document it is a key. Nine digits at
            // most keep parseInt below Integer.MAX_VALUE, and an index past the end gives null.
            if (current instanceof List && part.matches("\\d{1,9}")) {
                final List<?> list = (List<?>) current;
                current = Integer.parseInt(part) < list.size() ? list.get(Integer.parseInt(part)) : null;
                continue;
            }
            // A scalar or null in the middle of the path ends the walk with null.
            if (!(current instanceof Document)) {
                return null;
            }
            current = ((Document) current).get(part);
        }
        return current;
    }

    /** The value as cell text; null stays null. */
    public static String text(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            // UTC with a trailing Z.
            return DateTimeFormatter.ISO_INSTANT.format(((Date) value).toInstant());
        }
        if (value instanceof Document) {
            return ((Document) value).toJson(JSON);
        }
        if (value instanceof List) {
            // Wrapped because only a Document writes JSON here; the wrapper is cut away again: [1,
            // 2] becomes {"a": [1, 2]} and then [1, 2].
            return new Document("a", value).toJson(JSON).replaceFirst("^\\{\"a\": ", "").replaceFirst("}$", "");
        }
        return value.toString();
    }
}
