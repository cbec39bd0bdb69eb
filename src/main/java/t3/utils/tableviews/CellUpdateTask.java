package t3.utils.tableviews;

/**
 * Work that brings one table cell (e.g. a column header) up to date with its model.
 */
public interface CellUpdateTask {
    /**
     * Takes no arguments, so the task itself holds the cell and the model it updates.
     */
    void update();
}
