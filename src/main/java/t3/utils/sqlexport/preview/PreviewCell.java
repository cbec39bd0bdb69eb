package t3.utils.sqlexport.preview;

import t3.sqlnosql.tosql.SqlValue;

/**
 * One value of a preview row: the SQL value that the migration writes into the column.
 */
public class PreviewCell {
    private final SqlValue sqlValue;

    public PreviewCell(SqlValue sqlValue) {
        this.sqlValue = sqlValue;
    }

    public SqlValue getSqlValue() {
        return sqlValue;
    }

    @Override
    public String toString() {
        // A missing SQL value and a null inside one both show "(null)".
        return sqlValue == null || sqlValue.getValue() == null ? "(null)" : String.valueOf(sqlValue.getValue());
    }
}
