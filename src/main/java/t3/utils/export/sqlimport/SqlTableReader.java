/*
 * Reads SQL metadata and rows over plain JDBC and turns each row into a BSON Document. Callers
 * list tables, get the column list, let the user change its selection and field types, and pass it
 * back to read. read reads the metadata again, keeps the selected columns in the database's column
 * order, builds one quoted SELECT and converts each value by its column's field type, so names
 * reach SQL text only after findTable and the metadata have returned them.
 */
package t3.utils.export.sqlimport;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Decimal128;

import app.utils.document.FieldType;
import t3.sqlnosql.types.SqlTypeInfo;

/**
 * Reads a table of a SQL database over JDBC (MariaDB, PostgreSQL): its tables, its columns, and its
 * rows as documents (one per row, a field per selected column). Table and column names are only
 * used after they are found in the database's metadata, and are quoted as the database wants.
 */
public final class SqlTableReader {

    private SqlTableReader() {
    }

    /** The tables and views of the connection's current catalog and schema. */
    public static List<String> tables(Connection sql) throws SQLException {
        final List<String> names = new ArrayList<>();
        // The "%" pattern matches every table name; passing the connection's own catalog and
        // schema limits the list to where the connection points.
        try (ResultSet rs = sql.getMetaData().getTables(sql.getCatalog(), sql.getSchema(), "%", new String[] { "TABLE", "VIEW" })) {
            while (rs.next()) {
                names.add(rs.getString("TABLE_NAME"));
            }
        }
        return names;
    }

    /** The table's columns, all selected, each with the field type that suits its SQL type. */
    public static List<SqlColumn> columns(Connection sql, String table) throws SQLException {
        final String name = findTable(sql, table);
        final DatabaseMetaData meta = sql.getMetaData();
        // A set of primary key column names, so the check for each column below is a lookup.
        final Set<String> keys = new HashSet<>();
        try (ResultSet rs = meta.getPrimaryKeys(sql.getCatalog(), sql.getSchema(), name)) {
            while (rs.next()) {
                keys.add(rs.getString("COLUMN_NAME"));
            }
        }
        final List<SqlColumn> columns = new ArrayList<>();
        try (ResultSet rs = meta.getColumns(sql.getCatalog(), sql.getSchema(), name, "%")) {
            while (rs.next()) {
                final String column = rs.getString("COLUMN_NAME");
                final int type = rs.getInt("DATA_TYPE");
                // Every column starts selected (true), with the field type fieldTypeOf picks from
                // the JDBC type; for example a BIGINT column starts as NUMBER_LONG.
                columns.add(new DefaultSqlColumn(true, keys.contains(column), column,
                        new SqlTypeInfo(rs.getString("TYPE_NAME"), type, rs.getInt("COLUMN_SIZE")), rs.getString("REMARKS"),
                        fieldTypeOf(type)));
            }
        }
        return columns;
    }

    /** The rows of the table as documents, with the selected columns (all columns when none are given). */
    public static List<Document> read(Connection sql, String table, List<SqlColumn> columns) throws SQLException {
        final String name = findTable(sql, table);
        // The database's own columns drive the loop, so a name in the given list that the table
        // does not have is dropped, and the SELECT follows the table's column order, not the
        // list's.
        final List<SqlColumn> all = columns(sql, name);
        final List<SqlColumn> chosen = new ArrayList<>();
        for (SqlColumn c : all) {
            // With a list given, the entry of the same name supplies the selected flag and field
            // type; a column missing from the list counts as not selected.
            final SqlColumn given = columns == null ? c
                    : columns.stream().filter(g -> g.getName().equals(c.getName())).findFirst().orElse(null);
            if (given != null && given.isSelected()) {
                chosen.add(given);
            }
        }
        // An empty SELECT list would be invalid SQL, so this case fails with a message instead.
        if (chosen.isEmpty()) {
            throw new SQLException("No column of table " + name + " is selected.");
        }
        // JDBC gives a single space when the database does not quote identifiers; after trim that
        // is empty and quote() leaves names bare.
        final String quote = sql.getMetaData().getIdentifierQuoteString().trim();
        final String query = "SELECT " + chosen.stream().map(c -> quote(c.getName(), quote)).collect(Collectors.joining(", "))
                + " FROM " + quote(name, quote);
        final List<Document> docs = new ArrayList<>();
        try (Statement st = sql.createStatement(); ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) {
                final Document doc = new Document();
                for (int i = 0; i < chosen.size(); i++) {
                    // Columns are read by position, i + 1, because the SELECT lists them in the
                    // order of chosen.
                    doc.put(chosen.get(i).getName(), convert(rs.getObject(i + 1), chosen.get(i).getFieldType()));
                }
                docs.add(doc);
            }
        }
        return docs;
    }

    /** The table's name as the database has it; an SQLException when there is no such table. */
    static String findTable(Connection sql, String table) throws SQLException {
        String match = null;
        // An exact match returns at once; otherwise the last case-insensitive match wins. For
        // tables Orders and orders, asking for "orders" gives orders and asking for "ORDERS" also
        // gives orders.
        for (String t : tables(sql)) {
            if (t.equals(table)) {
                return t;
            }
            if (t.equalsIgnoreCase(table)) {
                match = t;
            }
        }
        if (match == null) {
            throw new SQLException("There is no table " + table + ".");
        }
        return match;
    }

    private static String quote(String identifier, String quote) {
        // A quote character inside the name is doubled. With a double quote as quote string, the
        // name a"b becomes "a""b".
        return quote.isEmpty() ? identifier : quote + identifier.replace(quote, quote + quote) + quote;
    }

    /** The field type that a column of the JDBC type gets by default. */
    static FieldType fieldTypeOf(int jdbcType) {
        // Any type not listed, such as VARCHAR, CLOB or OTHER, falls to STRING.
        switch (jdbcType) {
        case Types.BIT:
        case Types.BOOLEAN:
            return FieldType.BOOLEAN;
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            return FieldType.NUMBER_INT;
        case Types.BIGINT:
            return FieldType.NUMBER_LONG;
        case Types.REAL:
        case Types.FLOAT:
        case Types.DOUBLE:
            return FieldType.NUMBER;
        case Types.NUMERIC:
        case Types.DECIMAL:
            return FieldType.NUMBER_DECIMAL;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
        case Types.TIMESTAMP_WITH_TIMEZONE:
            return FieldType.DATE;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
            return FieldType.BINARY;
        case Types.ARRAY:
            return FieldType.ARRAY;
        default:
            return FieldType.STRING;
        }
    }

    /** A JDBC value as a document value of the field type. */
    static Object convert(Object value, FieldType type) throws SQLException {
        // SQL NULL stays null in the document for every field type.
        if (value == null) {
            return null;
        }
        if (value instanceof java.sql.Array) {
            final List<Object> list = new ArrayList<>();
            // Array items are converted with no field type, so they skip the STRING and
            // numeric-type branches: a BigDecimal item becomes Decimal128, a Short item an int.
            for (Object item : (Object[]) ((java.sql.Array) value).getArray()) {
                list.add(convert(item, null));
            }
            return list;
        }
        // STRING wins over every other kind of value: bytes are decoded as UTF-8, anything else
        // goes through toString.
        if (type == FieldType.STRING) {
            return value instanceof byte[] ? new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8) : value.toString();
        }
        if (value instanceof Number) {
            final Number n = (Number) value;
            if (type == FieldType.NUMBER_INT) {
                // intValue narrows as Java does, so the DECIMAL 3.9 becomes 3.
                return n.intValue();
            }
            if (type == FieldType.NUMBER_LONG) {
                return n.longValue();
            }
            if (type == FieldType.NUMBER) {
                return n.doubleValue();
            }
            if (value instanceof BigDecimal) {
                return new Decimal128((BigDecimal) value);
            }
            // Reached for NUMBER_DECIMAL and any type that is not numeric; Byte and Short become
            // int because BSON has no smaller integer, other numbers stay as they are.
            return value instanceof Byte || value instanceof Short ? (Object) n.intValue() : value;
        }
        if (value instanceof java.util.Date) {
            // Copies a JDBC Timestamp, Date or Time into a plain java.util.Date with the same
            // milliseconds.
            return new java.util.Date(((java.util.Date) value).getTime());
        }
        if (value instanceof java.time.temporal.TemporalAccessor) {
            // Only OffsetDateTime has a fixed instant; other java.time values, such as
            // LocalDateTime, become their ISO text.
            return value instanceof java.time.OffsetDateTime ? java.util.Date.from(((java.time.OffsetDateTime) value).toInstant())
                    : value.toString();
        }
        if (value instanceof byte[]) {
            // Raw bytes become BSON binary whenever the field type is not STRING.
            return new Binary((byte[]) value);
        }
        if (value instanceof Boolean || value instanceof String) {
            return value;
        }
        return value.toString();
    }
}
