package t3.utils.sqlexport.sql;

import t3.sqlnosql.tosql.ColumnTypeInfo;
import t3.sqlnosql.tosql.SqlType;

/**
 * A column of a target table: its name, the SQL type its values are converted to and the
 * column type written in the table's definition.
 */
public class ValueType {
    private final TableDescriptor table;
    private final String name;
    private final ColumnTypeInfo typeInfo;

    ValueType(TableDescriptor table, String name, ColumnTypeInfo typeInfo) {
        this.table = table;
        // The unique name, with any suffix addColumn added.
        this.name = name;
        this.typeInfo = typeInfo;
    }

    public TableDescriptor getTableDescriptor() {
        return table;
    }

    public String getColumnName() {
        return name;
    }

    public SqlType getSqlType() {
        return typeInfo.getSqlType();
    }

    public ColumnTypeInfo getColumnTypeInfo() {
        return typeInfo;
    }

    @Override
    public String toString() {
        return table.getName() + "." + name + " " + typeInfo;
    }
}
