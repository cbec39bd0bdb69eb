/*
 * Builds an in-memory preview of a migration's SQL tables without writing anything. collect maps
 * each document through a SchemaMapping using a session whose row sink hands each emitted row to
 * the PreviewTable of that row's table. Each PreviewTable copies its table's columns once, at
 * construction, into PreviewColumns indexed by the column object, and turns each row's field
 * values into cells keyed by those columns. The tables come back in the mapping's order, followed
 * by any table the sink first met during mapping.
 */
package t3.utils.sqlexport.preview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.utils.document.Document2;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.mongomappings.SqlRecordSession;
import t3.utils.sqlexport.sql.FieldValue;
import t3.utils.sqlexport.sql.TableDescriptor;
import t3.utils.sqlexport.sql.ValueType;

/**
 * The preview of one SQL table of a migration: its columns and the rows that the mapping makes of
 * some documents (nothing is written anywhere).
 */
public class PreviewTable {
    private final TableDescriptor table;
    private final List<PreviewColumn> columns = new ArrayList<>();
    /**
     * Keyed by the ValueType object itself (ValueType does not override equals), so columns added
     * to the table after this preview was built have no entry here.
     */
    private final Map<ValueType, PreviewColumn> byColumn = new HashMap<>();
    private final List<PreviewRow> rows = new ArrayList<>();

    PreviewTable(TableDescriptor table) {
        this.table = table;
        for (ValueType column : table.getColumns()) {
            PreviewColumn previewColumn = new PreviewColumn(column);
            columns.add(previewColumn);
            byColumn.put(column, previewColumn);
        }
    }

    /**
     * Maps the documents as the migration does and gives the tables (in the mapping's order) with
     * the rows that each document makes.
     */
    public static List<PreviewTable> collect(SchemaMapping mapping, List<Document2> documents) {
        mapping.refreshTables();
        // The linked map keeps the mapping's table order, and any table the sink meets later is
        // appended after those.
        Map<TableDescriptor, PreviewTable> tables = new LinkedHashMap<>();
        for (TableDescriptor table : mapping.getDocumentField().getTables()) {
            tables.put(table, new PreviewTable(table));
        }
        SqlRecordSession session = new SqlRecordSession("preview", new HashMap<>());
        // Every row the mapping emits arrives here, and rows with no values are dropped, so a
        // table can end up with no rows.
        session.setRowSink((table, values) -> {
            PreviewTable preview = tables.computeIfAbsent(table, PreviewTable::new);
            if (!values.isEmpty()) {
                preview.addRow(values);
            }
        });
        try {
            for (Document2 document : documents) {
                mapping.mapValue(session, document);
            }
        } finally {
            // The session is closed even when mapping a document throws; the exception still
            // propagates and no tables are returned.
            session.close();
        }
        return new ArrayList<>(tables.values());
    }

    private void addRow(List<FieldValue> values) {
        PreviewRow row = new PreviewRow();
        for (FieldValue value : values) {
            // A value whose column was not among this table's columns at construction is left out
            // of the row.
            PreviewColumn column = byColumn.get(value.getColumn());
            if (column != null) {
                row.getCells().put(column, new PreviewCell(value.getHolder()));
            }
        }
        rows.add(row);
    }

    public TableDescriptor getTable() {
        return table;
    }

    public String getName() {
        return table.getName();
    }

    public List<PreviewColumn> getColumns() {
        return columns;
    }

    public List<PreviewRow> getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return getName();
    }
}
