package t3.utils.export.dialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import t3.utils.export.ColumnFormat;

/**
 * The columns of a CSV file on the import page: each column's name in the file (key), the field
 * name it is written to (label), its format and whether it is imported; one {@link RowAccessor} a
 * column.
 */
class ExportTable {
    final List<String> keys;
    final List<String> labels;
    final ColumnFormat[] formats;
    final boolean[] disabled;

    /**
     * Labels start as copies of the keys, every format as TEXT and no column disabled. The lists
     * are copies, so later edits here leave the caller's list unchanged.
     */
    ExportTable(List<String> keys) {
        this.keys = new ArrayList<>(keys);
        this.labels = new ArrayList<>(keys);
        this.formats = new ColumnFormat[keys.size()];
        Arrays.fill(formats, ColumnFormat.TEXT);
        this.disabled = new boolean[keys.size()];
    }

    /**
     * One accessor per column index, in key order, in a new list on every call.
     */
    List<RowAccessor> rows() {
        final List<RowAccessor> rows = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            rows.add(new RowAccessor(this, i));
        }
        return rows;
    }
}
