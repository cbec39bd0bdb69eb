package t3.utils.sqlexport.sql;

import t3.sqlnosql.tosql.SqlValue;

/**
 * A converted value bound to the column it goes into.
 */
public class FieldValue {
    private final SqlValue holder;
    private final ValueType column;

    private FieldValue(SqlValue holder, ValueType column) {
        this.holder = holder;
        this.column = column;
    }

    /** The value for the column; a null value becomes a SQL NULL of the column's type. */
    public static FieldValue of(SqlValue value, ValueType column) {
        return new FieldValue(value != null ? value : SqlValue.nullValue(column.getSqlType()), column);
    }

    public SqlValue getHolder() {
        return holder;
    }

    public ValueType getColumn() {
        return column;
    }

    @Override
    public String toString() {
        // Shows the column name only, not the table, e.g. "price=..." for a column named price.
        return column.getColumnName() + "=" + holder;
    }
}
