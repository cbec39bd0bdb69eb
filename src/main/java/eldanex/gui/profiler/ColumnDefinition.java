/*
 * Builds the profiler table's columns from one of two fixed specs, each pairing a header with a
 * profile document key, and fills rows by reading those keys. setType must run before fill,
 * because fill takes the column count and keys from the current layout; in the grouped layout fill
 * first merges the documents by namespace, operation and plan. showMessage empties the table and
 * stores a text that onPaint draws while there are no rows, and fill puts the default text back.
 */
package eldanex.gui.profiler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The columns of the profiler's results table for a layout: the profiled operations one per row,
 * or grouped by namespace, operation and plan. While the table is empty it paints a message
 * (the error, or that nothing was profiled) in its middle.
 */
class ColumnDefinition {

    /**
     * Each entry is a header and the document key that fills that column; a column's index in the
     * table is its entry's index here.
     */
    private static final String[][] RESULTS = { { "Time", "ts" }, { "Operation", "op" }, { "Namespace", "ns" },
            { "Duration (ms)", "millis" }, { "Docs examined", "docsExamined" }, { "Keys examined", "keysExamined" },
            { "Returned", "nreturned" }, { "Plan", "planSummary" }, { "Command", "command" } };
    private static final String[][] GROUPED = { { "Namespace", "ns" }, { "Operation", "op" }, { "Plan", "planSummary" },
            { "Count", "count" }, { "Total (ms)", "millis" }, { "Max (ms)", "maxMillis" } };

    private final Table table;
    private ResultsViewType type;
    private String message = "No profiled operations.";

    ColumnDefinition(Table table, ResultsViewType type) {
        this.table = table;
        setType(type);
    }

    /** Makes the table's columns those of the layout. */
    void setType(ResultsViewType type) {
        this.type = type;
        table.removeAll();
        for (TableColumn column : table.getColumns()) {
            column.dispose();
        }
        for (String[] spec : columns()) {
            TableColumn column = new TableColumn(table, SWT.NONE);
            column.setText(spec[0]);
            // The command column is 400 pixels wide, every other one 110.
            column.setWidth(spec[1].equals("command") ? 400 : 110);
        }
    }

    private String[][] columns() {
        return type == ResultsViewType.GROUP_BY_TABLE ? GROUPED : RESULTS;
    }

    /** Shows the documents (or their groups) as the table's rows. */
    void fill(List<Document> documents) {
        table.removeAll();
        // Each item keeps its document, or its group summary, as data; the view reads that data
        // back to find the selected operation.
        for (Document row : type == ResultsViewType.GROUP_BY_TABLE ? group(documents) : documents) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setData(row);
            String[][] columns = columns();
            for (int i = 0; i < columns.length; i++) {
                Object value = row.get(columns[i][1]);
                // A missing value shows as empty, a nested document such as the command as JSON,
                // anything else through toString.
                item.setText(i, value == null ? "" : value instanceof Document d ? d.toJson() : value.toString());
            }
        }
        // Refilling restores the default text, so an earlier error no longer paints once a later
        // fill leaves the table empty.
        message = "No profiled operations.";
        table.redraw();
    }

    private static List<Document> group(List<Document> documents) {
        Map<List<Object>, Document> groups = new LinkedHashMap<>();
        for (Document d : documents) {
            // The key is three strings; String.valueOf turns a missing field into "null", so
            // documents missing the same field share a group, and the LinkedHashMap keeps groups
            // in order of their first document.
            Document group = groups.computeIfAbsent(List.of(String.valueOf(d.get("ns")), String.valueOf(d.get("op")),
                    String.valueOf(d.get("planSummary"))), k -> new Document("ns", k.get(0)).append("op", k.get(1))
                            .append("planSummary", k.get(2)).append("count", 0).append("millis", 0L).append("maxMillis", 0L));
            // A missing or non-numeric duration adds 0 ms but still counts: durations 5, 12 and
            // none give count 3, millis 17 and maxMillis 12.
            long millis = d.get("millis") instanceof Number n ? n.longValue() : 0;
            group.put("count", group.getInteger("count") + 1);
            group.put("millis", group.getLong("millis") + millis);
            group.put("maxMillis", Math.max(group.getLong("maxMillis"), millis));
        }
        return new ArrayList<>(groups.values());
    }

    /** Empties the table and shows the message instead. */
    void showMessage(String text) {
        table.removeAll();
        message = text;
        table.redraw();
    }

    void onPaint(PaintEvent e) {
        // Nothing is painted while the table has rows or when no message is set.
        if (table.getItemCount() > 0 || message == null) {
            return;
        }
        Point size = e.gc.textExtent(message);
        // Centers the message across the client area but keeps it at least 4 pixels from the left
        // edge when wider; it sits 20 pixels below the header.
        int x = Math.max(4, (table.getClientArea().width - size.x) / 2);
        e.gc.drawText(message, x, table.getHeaderHeight() + 20, true);
    }
}
