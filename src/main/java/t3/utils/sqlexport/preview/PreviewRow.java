package t3.utils.sqlexport.preview;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row that the migration would insert into a table, its cells keyed by the table's
 * preview columns (a column without a value has no cell).
 */
public class PreviewRow {
    /**
     * Cells keep the order the values arrived in, which need not be the column order.
     */
    private final Map<PreviewColumn, PreviewCell> cells = new LinkedHashMap<>();

    public Map<PreviewColumn, PreviewCell> getCells() {
        return cells;
    }

    @Override
    public String toString() {
        return cells.toString();
    }
}
