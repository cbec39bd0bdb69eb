/*
 * Builds three parallel lists of source path, column name and SQL type, from the ticked tree or
 * from all paths of the documents. Types the tree leaves open are inferred from the values. The
 * writer then writes the table name quoted for the format, the optional DROP and CREATE
 * statements, and one INSERT line per document. An optional id column is numbered by the writer
 * itself, and the returned count is the number of documents.
 */
package t3.utils.export.writer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

import app.utils.export.formatoptions.ExportWriter;
import app.utils.export.formatoptions.SqlExportOptions;
import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.tosql.SqlType;
import t3.utils.export.mapping.AbstractFieldTreeEntry;
import t3.utils.export.mapping.SqlFieldTreeEntry;

/**
 * Writes documents as a SQL script for the options' format: DROP TABLE IF EXISTS and CREATE TABLE
 * when asked, then one INSERT per document. Columns are the ticked fields (all fields when none
 * are chosen); a field tree's column names and types are used when it has them.
 */
public final class SqlDocumentWriter {
    private SqlDocumentWriter() {
    }

    public static long write(List<Document> docs, SqlExportOptions options, ExportWriter out) throws IOException {
        final SqlFormat format = options.getSqlFormat();
        // paths, names and types share indexes: entry i of each list describes column i.
        final List<String> paths = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        final List<SqlType> types = new ArrayList<>();
        if (options.fields != null) {
            for (AbstractFieldTreeEntry leaf : options.fields.getCheckedLeaves()) {
                paths.add(leaf.getPath());
                final SqlFieldTreeEntry sql = leaf instanceof SqlFieldTreeEntry ? (SqlFieldTreeEntry) leaf : null;
                // The column name is the tree's mapping name when it is not blank, otherwise the
                // path with dots replaced, so address.city becomes address_city.
                names.add(sql != null && StringUtils.isNotBlank(sql.getMappingName()) ? sql.getMappingName() : leaf.getPath().replace('.', '_'));
                types.add(sql != null && sql.getMappingType() != null ? sql.getMappingType() : null);
            }
        } else {
            for (String path : FieldValues.allPaths(docs)) {
                paths.add(path);
                names.add(path.replace('.', '_'));
                types.add(null);
            }
        }
        if (paths.isEmpty()) {
            throw new IllegalArgumentException("No field is selected for the export.");
        }
        // Inference runs before the CREATE statement, which needs every column's type, and it
        // scans all documents for each untyped column.
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i) == null) {
                types.set(i, typeOfValues(docs, paths.get(i)));
            }
        }
        // In SYBASE, schema dbo and table t give [dbo].[t]; other formats give "dbo"."t". A blank
        // table name becomes table_name.
        final String table = (StringUtils.isNotBlank(options.schemaName) ? quote(format, options.schemaName) + "." : "")
                + quote(format, StringUtils.defaultIfBlank(options.tableName, "table_name"));
        if (options.useDropTableStmt) {
            line(out, "DROP TABLE IF EXISTS " + table + ";");
        }
        // The id values are not read from the documents; they count 1, 2, 3 and upward in document
        // order.
        final String idColumn = options.useAutoPrimaryKey ? quote(format, "id") : null;
        if (options.useCreateTableStmt) {
            final List<String> columns = new ArrayList<>();
            if (idColumn != null) {
                columns.add(idColumn + " " + typeName(format, SqlType.BIGINT) + " NOT NULL PRIMARY KEY");
            }
            for (int i = 0; i < names.size(); i++) {
                columns.add(quote(format, names.get(i)) + " " + typeName(format, types.get(i)));
            }
            line(out, "CREATE TABLE " + table + " (" + String.join(", ", columns) + ");");
        }
        final List<String> quoted = new ArrayList<>();
        if (idColumn != null) {
            quoted.add(idColumn);
        }
        names.forEach(n -> quoted.add(quote(format, n)));
        final String insert = "INSERT INTO " + table + " (" + String.join(", ", quoted) + ") VALUES (";
        long id = 0;
        for (Document doc : docs) {
            final List<String> values = new ArrayList<>();
            if (idColumn != null) {
                values.add(Long.toString(++id));
            }
            for (int i = 0; i < paths.size(); i++) {
                final Object value = FieldValues.valueAt(doc, paths.get(i));
                // A non-null value in a VARCHAR column is always quoted text, so 42 is written
                // '42'. A null value stays NULL through literal.
                values.add(types.get(i) == SqlType.VARCHAR && value != null ? text(value) : literal(format, value));
            }
            line(out, insert + String.join(", ", values) + ");");
        }
        return docs.size();
    }

    private static void line(ExportWriter out, String text) throws IOException {
        out.write(text);
        out.newLine();
    }

    /**
     * The type is that of the first non-null value. A later value of another Java type turns the
     * result into VARCHAR; for example Integer 1 followed by Long 2 gives VARCHAR. All-null or
     * missing values also give VARCHAR.
     */
    private static SqlType typeOfValues(List<Document> docs, String path) {
        SqlType found = null;
        for (Document doc : docs) {
            final Object v = FieldValues.valueAt(doc, path);
            if (v == null) {
                continue;
            }
            // Strings, arrays, nested documents and any other type map to VARCHAR, and their
            // values become quoted FieldValues text.
            final SqlType t = v instanceof Integer ? SqlType.INTEGER : v instanceof Long ? SqlType.BIGINT
                    : v instanceof Double ? SqlType.DOUBLE : v instanceof Boolean ? SqlType.BOOLEAN
                    : v instanceof Date ? SqlType.TIMESTAMP : SqlType.VARCHAR;
            if (found != null && found != t) {
                return SqlType.VARCHAR;
            }
            found = t;
        }
        return found == null ? SqlType.VARCHAR : found;
    }

    private static String quote(SqlFormat format, String name) {
        // A closing delimiter inside a name is doubled: a]b becomes [a]]b] in SYBASE, and a"b
        // becomes "a""b" elsewhere.
        return format == SqlFormat.SYBASE ? "[" + name.replace("]", "]]") + "]" : "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** The column type's name in the format. */
    static String typeName(SqlFormat format, SqlType type) {
        return type.toNativeSqlType(format);
    }

    private static String literal(SqlFormat format, Object value) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof Boolean) {
            // Booleans are written as the numbers 1 and 0, not as TRUE or FALSE.
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Number && !(value instanceof org.bson.types.Decimal128)) {
            return value.toString();
        }
        if (value instanceof org.bson.types.Decimal128) {
            return value.toString();
        }
        if (value instanceof Date) {
            // A new formatter is made per date, since SimpleDateFormat is not thread-safe. The
            // epoch instant becomes TIMESTAMP '1970-01-01 00:00:00.000', or the bare quoted string
            // in SYBASE.
            final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format == SqlFormat.SYBASE ? "'" + f.format((Date) value) + "'" : "TIMESTAMP '" + f.format((Date) value) + "'";
        }
        return text(value);
    }

    private static String text(Object value) {
        // Single quotes are doubled for SQL, so it's becomes 'it''s'; dates and lists get
        // FieldValues' ISO or JSON text first.
        return "'" + FieldValues.text(value).replace("'", "''") + "'";
    }
}
