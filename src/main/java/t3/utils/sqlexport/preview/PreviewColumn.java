package t3.utils.sqlexport.preview;

import t3.utils.sqlexport.sql.TableDescriptor;
import t3.utils.sqlexport.sql.ValueType;

/**
 * A column of the preview of a SQL table: primary when it is part of the table's primary key,
 * secondary when it is a foreign key to another table.
 */
public class PreviewColumn {
    private final ValueType column;
    private final boolean primary;
    private final boolean secondary;

    public PreviewColumn(ValueType column) {
        this.column = column;
        TableDescriptor table = column.getTableDescriptor();
        // Both flags are fixed here, so later key changes are not reflected. Primary key columns
        // are matched with contains, foreign keys by reference.
        this.primary = table.getPrimaryKey().contains(column);
        this.secondary = table.getForeignKeys().stream().anyMatch(k -> k.getColumn() == column);
    }

    public ValueType getColumn() {
        return column;
    }

    public String getName() {
        return column.getColumnName();
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isSecondary() {
        return secondary;
    }

    @Override
    public String toString() {
        return getName();
    }
}
