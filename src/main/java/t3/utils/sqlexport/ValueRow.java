package t3.utils.sqlexport;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import t3.sqlnosql.tosql.ColumnTypeInfo;
import t3.sqlnosql.tosql.SqlType;

/**
 * One SQL type of a format's type registry: the generic source type that values are converted
 * to and the column type written for it (e.g. VARCHAR as "TEXT"). Built-in rows exist for each
 * generic type and can be given another column type (customized) and reset; custom rows are
 * added by the user.
 */
public class ValueRow {
    private final ColumnTypeInfo target;
    private final String defaultNativeType;
    private final boolean builtIn;

    public ValueRow(SqlType sourceType, String nativeType, String defaultNativeType, boolean builtIn) {
        // Both types live in the object handed out by getSqlTarget, so a change made through
        // either one is seen by both.
        this.target = new ColumnTypeInfo(sourceType, nativeType);
        this.defaultNativeType = defaultNativeType;
        this.builtIn = builtIn;
    }

    public SqlType getSourceType() {
        return target.getSqlType();
    }

    /** Changes the generic type of a custom row (built-in rows keep theirs). */
    public void setSourceType(SqlType type) {
        // Built-in rows ignore this silently.
        if (!builtIn) {
            target.setSqlType(type);
        }
    }

    /** The column type: the generic type and its name in the database. */
    public ColumnTypeInfo getSqlTarget() {
        return target;
    }

    public String getNativeType() {
        return target.getNativeType();
    }

    public void setNativeType(String nativeType) {
        target.setNativeType(nativeType);
    }

    /** What identifies the row across saves: the generic type, and for custom rows the column type. */
    public String getIdentity() {
        // E.g. "BUILTIN:VARCHAR" or "CUSTOM:VARCHAR:JSON". A custom row's identity, and so its
        // hash, changes with its column type.
        return builtIn ? "BUILTIN:" + getSourceType().name() : "CUSTOM:" + getSourceType().name() + ":" + getNativeType();
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    /** A built-in row whose column type was changed. */
    public boolean isCustomized() {
        // Custom rows never count as customized.
        return builtIn && !Objects.equals(getNativeType(), defaultNativeType);
    }

    /** Gives a built-in row its default column type again. */
    public void reset() {
        // On a custom row this restores the column type it was created with.
        target.setNativeType(defaultNativeType);
    }

    public String getDefaultNativeType() {
        return defaultNativeType;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("sourceType", getSourceType().name());
        map.put("nativeType", getNativeType());
        map.put("defaultNativeType", defaultNativeType);
        map.put("builtIn", builtIn);
        return map;
    }

    public static ValueRow fromMap(Map map) {
        SqlType type = SqlType.valueOf((String) map.get("sourceType"));
        String nativeType = (String) map.get("nativeType");
        String defaultNative = (String) map.get("defaultNativeType");
        Object builtIn = map.get("builtIn");
        // A missing default takes the column type, so the row reads as not customized. A missing
        // flag counts as built-in.
        return new ValueRow(type, nativeType, defaultNative != null ? defaultNative : nativeType,
                builtIn == null || Boolean.TRUE.equals(builtIn));
    }

    @Override
    public boolean equals(Object o) {
        // Rows need both the same identity and the same column type to be equal. Built-in rows of
        // one type with different column types are unequal but share a hash.
        return o instanceof ValueRow && ((ValueRow) o).getIdentity().equals(getIdentity())
                && Objects.equals(((ValueRow) o).getNativeType(), getNativeType());
    }

    @Override
    public int hashCode() {
        return getIdentity().hashCode();
    }

    @Override
    public String toString() {
        return getNativeType();
    }
}
