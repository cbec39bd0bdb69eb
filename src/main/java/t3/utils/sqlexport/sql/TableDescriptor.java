package t3.utils.sqlexport.sql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import t3.sqlnosql.tosql.ColumnTypeInfo;
import t3.sqlnosql.tosql.SqlType;

/**
 * A target table: its columns in order, its primary key and its foreign keys. A column name
 * asked for twice gets a numbered suffix ("name_1"); such renames are kept for the log.
 */
public class TableDescriptor {

    /** A foreign key: the column and the table whose primary key it references. */
    public static class ForeignKey {
        private final ValueType column;
        private final TableDescriptor referencedTable;

        ForeignKey(ValueType column, TableDescriptor referencedTable) {
            this.column = column;
            this.referencedTable = referencedTable;
        }

        public ValueType getColumn() {
            return column;
        }

        public TableDescriptor getReferencedTable() {
            return referencedTable;
        }
    }

    private final TableSchema schema;
    private final String name;
    private final Map<String, ValueType> columns = new LinkedHashMap<>();
    private final List<ValueType> primaryKey = new ArrayList<>();
    private final List<ForeignKey> foreignKeys = new ArrayList<>();
    private final List<String> renamedColumns = new ArrayList<>();

    TableDescriptor(TableSchema schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public TableSchema getSchema() {
        return schema;
    }

    public Collection<ValueType> getColumns() {
        return columns.values();
    }

    public ValueType getColumn(String columnName) {
        return columns.get(columnName);
    }

    /** Adds a column; a name already used gets a suffix "_1", "_2", ... */
    public ValueType addColumn(String columnName, SqlType sqlType, ColumnTypeInfo typeInfo) {
        String unique = columnName;
        int index = 0;
        while (columns.containsKey(unique)) {
            index++;
            unique = columnName + "_" + index;
        }
        if (index > 0) {
            renamedColumns.add(columnName + " -> " + unique);
        }
        ColumnTypeInfo info = typeInfo != null ? typeInfo : new ColumnTypeInfo(sqlType);
        // A non-null sqlType overrides the type in typeInfo but keeps its native type. A null
        // sqlType keeps typeInfo as given.
        if (info.getSqlType() != sqlType && sqlType != null) {
            info = new ColumnTypeInfo(sqlType, typeInfo.getNativeType());
        }
        ValueType column = new ValueType(this, unique, info);
        columns.put(unique, column);
        return column;
    }

    /** The column names that were taken already, as "name -> new name". */
    public List<String> getRenamedColumns() {
        return renamedColumns;
    }

    /** Makes the column (part of) the primary key. */
    public void registerPrimaryKey(ValueType column) {
        if (column != null && column.getTableDescriptor() == this && !primaryKey.contains(column)) {
            primaryKey.add(column);
        }
    }

    public List<ValueType> getPrimaryKey() {
        return primaryKey;
    }

    /** Adds a column that references the primary key of referencedTable. */
    public ValueType addForeignKey(String columnName, TableDescriptor referencedTable, ColumnTypeInfo typeInfo) {
        ColumnTypeInfo info = typeInfo != null ? typeInfo : new ColumnTypeInfo(SqlType.INTEGER);
        ValueType column = addColumn(columnName, info.getSqlType(), info);
        foreignKeys.add(new ForeignKey(column, referencedTable));
        return column;
    }

    public List<ForeignKey> getForeignKeys() {
        return foreignKeys;
    }

    /**
     * Only the constraints go; the key columns stay in the table.
     */
    void clearForeignKeys() {
        foreignKeys.clear();
    }

    /** Removes the table from its database. */
    public void release() {
        // Removes the entry only while the name still maps to this instance, so a newer table of
        // the same name survives.
        schema.removeTable(this);
    }

    @Override
    public String toString() {
        return name + columns.keySet();
    }
}
