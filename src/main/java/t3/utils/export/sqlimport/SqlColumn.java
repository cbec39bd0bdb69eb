package t3.utils.export.sqlimport;

import app.utils.document.FieldType;
import t3.sqlnosql.types.SqlTypeInfo;

/**
 * A column of the SQL table being imported: its name, SQL type, primary key flag, comment, whether
 * it is imported, and the field type its values get in the documents.
 */
public interface SqlColumn {
    boolean isEditable();

    /**
     * Unselected columns are left out of the SELECT and of the documents.
     */
    boolean isSelected();

    boolean isPrimaryKey();

    String getName();

    SqlTypeInfo getType();

    String getComment();

    FieldType getFieldType();
}
