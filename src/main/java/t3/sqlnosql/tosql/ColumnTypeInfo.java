package t3.sqlnosql.tosql;

import java.util.Objects;

/**
 * The SQL type of a column: the generic type that values are converted to and the type's name in
 * the target database (e.g. INTEGER and "INT"); without a name the generic type's name is used.
 */
public class ColumnTypeInfo {
    private SqlType sqlType;
    private String nativeType;

    public ColumnTypeInfo(SqlType sqlType) {
        this(sqlType, null);
    }

    public ColumnTypeInfo(SqlType sqlType, String nativeType) {
        this.sqlType = sqlType;
        this.nativeType = nativeType;
    }

    public SqlType getSqlType() {
        return sqlType;
    }

    /**
     * The setters change equals and hashCode, so an instance kept in a hash set or used as a map
     * key must not be changed.
     */
    public void setSqlType(SqlType sqlType) {
        this.sqlType = sqlType;
    }

    /** The type's name in the target database. */
    public String getNativeType() {
        // Without a native name the constant's name is used, e.g. INTEGER gives "INTEGER".
        return nativeType != null ? nativeType : sqlType.name();
    }

    public void setNativeType(String nativeType) {
        this.nativeType = nativeType;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the effective native names, so new ColumnTypeInfo(INTEGER) equals new
        // ColumnTypeInfo(INTEGER, "INTEGER").
        return o instanceof ColumnTypeInfo && ((ColumnTypeInfo) o).sqlType == sqlType
                && Objects.equals(((ColumnTypeInfo) o).getNativeType(), getNativeType());
    }

    @Override
    public int hashCode() {
        // Hashes the same effective name that equals compares, keeping the two consistent.
        return Objects.hash(sqlType, getNativeType());
    }

    @Override
    public String toString() {
        return getNativeType();
    }
}
