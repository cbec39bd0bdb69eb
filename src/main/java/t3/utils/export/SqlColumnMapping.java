package t3.utils.export;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.utils.document.DocumentField;
import app.utils.document.FieldType;
import t3.sqlnosql.tosql.SqlType;

/** The SQL column a document field is exported to: its name and its type. */
public class SqlColumnMapping {
    public String name;
    public SqlType type;

    public SqlColumnMapping(String name, SqlType type) {
        this.name = name;
        this.type = type;
    }

    /** A column named after the field's whole path ("address_city", "tags_0"), of the type that holds the field's values. */
    public SqlColumnMapping(DocumentField field) {
        // Dots become underscores, so "address.city" gives the column "address_city".
        this(field.getPath().replace('.', '_'), SqlType.forFieldType(field.getFieldType()));
    }

    /** The field's observed types with their share (0..1), the most frequent first: here its one type. */
    public static List<Map.Entry<String, Double>> getWeightedTypes(DocumentField field) {
        final FieldType type = field.getFieldType();
        // A field with no type yields an empty list, not an entry with share 0.
        return type == null ? List.of() : List.of(new AbstractMap.SimpleEntry<>(type.getDescription(), 1.0));
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("name", name);
        // A null type is saved as null and read back as VARCHAR by fromMap.
        map.put("type", type == null ? null : type.name());
        return map;
    }

    public static SqlColumnMapping fromMap(Map map) {
        final String type = (String) map.get("type");
        // An unknown or missing type name falls back to VARCHAR. Names match ignoring case, so a
        // lower-case name still finds its type.
        SqlType sqlType = SqlType.VARCHAR;
        for (SqlType t : SqlType.values()) {
            if (t.name().equalsIgnoreCase(type)) {
                sqlType = t;
            }
        }
        return new SqlColumnMapping((String) map.get("name"), sqlType);
    }
}
