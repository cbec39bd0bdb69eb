package t3.sqlnosql.tosql;

import java.util.Objects;

/**
 * A value converted for a SQL column: the Java value (String, Integer, Long, Double,
 * BigDecimal, Boolean, java.sql.Timestamp or null) with its SQL type.
 */
public class SqlValue {
    private final SqlType type;
    private final Object value;

    /**
     * The value is not checked against the type; SqlValueConverter builds matching pairs.
     */
    public SqlValue(SqlType type, Object value) {
        this.type = type;
        this.value = value;
    }

    /** A SQL NULL of the type. */
    public static SqlValue nullValue(SqlType type) {
        return new SqlValue(type, null);
    }

    public SqlType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public boolean isNull() {
        return value == null;
    }

    @Override
    public boolean equals(Object o) {
        // Values of different types are never equal, even with the same Java value; two nulls of
        // one type are equal.
        return o instanceof SqlValue && ((SqlValue) o).type == type && Objects.equals(((SqlValue) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, value);
    }

    @Override
    public String toString() {
        // A SQL NULL prints as "null".
        return String.valueOf(value);
    }
}
