package t3.utils.sqlexport;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.tosql.SqlType;

/**
 * The SQL types of one SQL format: a built-in row for each generic type (with the format's
 * column type names) followed by the user's custom types. Column mappings take their type
 * objects from here.
 */
public class SqlTypeRegistry {
    private final SqlFormat format;
    private final List<ValueRow> types = new ArrayList<>();
    private final List<ValueRow> customTypes = new ArrayList<>();

    public SqlTypeRegistry(SqlFormat format) {
        this.format = format;
        // One built-in row per generic type, in declaration order. Its column type and default are
        // both the format's default, so it starts out not customized.
        for (SqlType type : SqlType.values()) {
            String name = defaultNativeType(format, type);
            types.add(new ValueRow(type, name, name, true));
        }
    }

    public SqlFormat getFormat() {
        return format;
    }

    /** All rows, built-in first (the live list). */
    public List<ValueRow> getTypes() {
        return types;
    }

    /** The same as {@link #getTypes()}. */
    public List<ValueRow> getRows() {
        // This is the same live list, not a copy.
        return types;
    }

    public List<ValueRow> getCustomTypes() {
        return customTypes;
    }

    /** The built-in rows, one per generic type in declaration order. */
    public List<ValueRow> getDefaultRows() {
        List<ValueRow> rows = new ArrayList<>();
        // This is a new list, so changing it leaves the registry as it is.
        types.stream().filter(ValueRow::isBuiltIn).forEach(rows::add);
        return rows;
    }

    /** The built-in row of the generic type. */
    public ValueRow createValue(SqlType type) {
        // Only built-in rows are searched, so a custom row with the same generic type is never
        // returned.
        for (ValueRow row : types) {
            if (row.isBuiltIn() && row.getSourceType() == type) {
                return row;
            }
        }
        // The constructor gives every generic type a built-in row, so this is reached only if one
        // was taken out of the live list.
        throw new IllegalArgumentException("No SQL type for " + type);
    }

    /** Adds a custom type: values converted to base, written as nativeType. */
    public ValueRow addCustomType(SqlType base, String nativeType) {
        ValueRow row = new ValueRow(base, nativeType, nativeType, false);
        // Custom rows are kept in both lists, and removeCustomType takes them out of both.
        types.add(row);
        customTypes.add(row);
        return row;
    }

    /** Removes a custom row; built-in rows stay. */
    public boolean removeCustomType(ValueRow row) {
        if (row.isBuiltIn()) {
            return false;
        }
        customTypes.remove(row);
        // The result reports only the main list.
        return types.remove(row);
    }

    /** The column type a format uses by default for a generic type. */
    public static String defaultNativeType(SqlFormat format, SqlType type) {
        // Formats and types not listed fall back to the type's enum name, e.g. MYSQL INTEGER gives
        // "INT" and MYSQL DOUBLE gives "DOUBLE".
        Map<SqlType, String> names = new EnumMap<>(SqlType.class);
        if (format == SqlFormat.MYSQL) {
            names.put(SqlType.VARCHAR, "TEXT");
            names.put(SqlType.INTEGER, "INT");
            names.put(SqlType.DECIMAL, "DECIMAL(38,10)");
            names.put(SqlType.TIMESTAMP, "DATETIME(3)");
        } else if (format == SqlFormat.POSTGRESQL) {
            names.put(SqlType.VARCHAR, "TEXT");
            names.put(SqlType.DOUBLE, "DOUBLE PRECISION");
            names.put(SqlType.DECIMAL, "NUMERIC");
            names.put(SqlType.TIMESTAMP, "TIMESTAMP(3)");
        } else {
            names.put(SqlType.VARCHAR, "VARCHAR(4000)");
        }
        return names.getOrDefault(type, type.name());
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("format", format.name());
        List<Map<String, Object>> rows = new ArrayList<>();
        types.forEach(r -> rows.add(r.toMap()));
        map.put("types", rows);
        return map;
    }

    public static SqlTypeRegistry fromMap(Map map) {
        // This starts from a fresh registry with the format's defaults. Built-in rows absent from
        // the map keep their defaults, and an unknown format name throws.
        SqlTypeRegistry registry = new SqlTypeRegistry(SqlFormat.valueOf((String) map.get("format")));
        List<Map> rows = (List<Map>) map.get("types");
        if (rows != null) {
            for (Map rowMap : rows) {
                ValueRow row = ValueRow.fromMap(rowMap);
                if (row.isBuiltIn()) {
                    // The saved row is matched by generic type and only its column type is
                    // restored. The default stays the format's current one.
                    registry.createValue(row.getSourceType()).setNativeType(row.getNativeType());
                } else {
                    // Custom rows are appended in their saved order.
                    registry.addCustomType(row.getSourceType(), row.getNativeType());
                }
            }
        }
        return registry;
    }
}
