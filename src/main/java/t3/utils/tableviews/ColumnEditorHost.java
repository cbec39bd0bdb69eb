package t3.utils.tableviews;

/**
 * Owner of the editor factory used for a column's cells.
 */
public interface ColumnEditorHost {
    /**
     * Returns the factory that makes the editors for this column's cells.
     */
    CellEditorFactory getEditorFactory();
}
