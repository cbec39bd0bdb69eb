package t3.utils.sqlexport;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.tosql.SqlValue;
import t3.utils.sqlexport.mongomappings.DocsTableView;
import t3.utils.sqlexport.sql.FieldValue;
import t3.utils.sqlexport.sql.TableDescriptor;
import t3.utils.sqlexport.sql.ValueType;

/**
 * The SQL text of a migration for a format: dropping and creating the tables (with primary
 * keys), inserting rows (as literals for a script, with parameters for a server) and adding the
 * foreign keys at the end.
 */
public final class SqlStatements {
    /**
     * Millisecond precision in UTC, the same zone that JdbcTarget uses for timestamps.
     */
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
            .withZone(ZoneOffset.UTC);

    private SqlStatements() {
    }

    /** The name quoted for the format (back quotes for MySQL/MariaDB, double quotes otherwise). */
    public static String quote(SqlFormat format, String name) {
        // Quote characters inside the name are doubled. Example: a`b becomes `a``b` for MySQL, and
        // a"b becomes "a""b" otherwise.
        if (format == SqlFormat.MYSQL) {
            return "`" + name.replace("`", "``") + "`";
        }
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** The columns that are part of a primary or foreign key of the tables. */
    private static Set<ValueType> keyColumns(List<TableDescriptor> tables) {
        // Used to decide which MySQL TEXT columns need VARCHAR(255).
        Set<ValueType> keys = new HashSet<>();
        for (TableDescriptor table : tables) {
            keys.addAll(table.getPrimaryKey());
            table.getForeignKeys().forEach(fk -> keys.add(fk.getColumn()));
        }
        return keys;
    }

    /** The column's type; MySQL cannot index TEXT, so key columns of that type get VARCHAR(255). */
    static String columnType(SqlFormat format, ValueType column, boolean key) {
        String type = column.getColumnTypeInfo().getNativeType();
        // endsWith also matches TINYTEXT, MEDIUMTEXT and LONGTEXT. Key values are then limited to
        // 255 characters.
        if (key && format == SqlFormat.MYSQL && type.toUpperCase().endsWith("TEXT")) {
            return "VARCHAR(255)";
        }
        return type;
    }

    /** The statements that drop the tables as the drop choice says (none for NO_DROP). */
    public static List<String> dropTables(SqlFormat format, List<TableDescriptor> tables, DocsTableView drop) {
        List<String> result = new ArrayList<>();
        // A null choice is treated like NO_DROP.
        if (drop == null || drop == DocsTableView.NO_DROP) {
            return result;
        }
        // Tables are dropped in the reverse of their creation order.
        List<TableDescriptor> reversed = new ArrayList<>(tables);
        Collections.reverse(reversed);
        // MySQL foreign key checks are turned off around the drops and turned back on afterwards.
        if (format == SqlFormat.MYSQL) {
            result.add("SET FOREIGN_KEY_CHECKS = 0");
        }
        for (TableDescriptor table : reversed) {
            result.add("DROP TABLE IF EXISTS " + quote(format, table.getName())
                    + (drop == DocsTableView.DROP_CASCADE ? " CASCADE" : ""));
        }
        if (format == SqlFormat.MYSQL) {
            result.add("SET FOREIGN_KEY_CHECKS = 1");
        }
        return result;
    }

    /** CREATE TABLE statements with the primary keys, in the tables' order. */
    public static List<String> createTables(SqlFormat format, List<TableDescriptor> tables) {
        Set<ValueType> keys = keyColumns(tables);
        List<String> result = new ArrayList<>();
        for (TableDescriptor table : tables) {
            List<String> parts = new ArrayList<>();
            for (ValueType column : table.getColumns()) {
                boolean key = keys.contains(column);
                // Only primary key columns are NOT NULL. Foreign key columns may hold null.
                parts.add(quote(format, column.getColumnName()) + " " + columnType(format, column, key)
                        + (table.getPrimaryKey().contains(column) ? " NOT NULL" : ""));
            }
            if (!table.getPrimaryKey().isEmpty()) {
                parts.add("PRIMARY KEY (" + table.getPrimaryKey().stream().map(c -> quote(format, c.getColumnName()))
                        .collect(Collectors.joining(", ")) + ")");
            }
            // Example: CREATE TABLE "t" (\n  "id" INTEGER NOT NULL,\n  PRIMARY KEY ("id")\n).
            result.add("CREATE TABLE " + quote(format, table.getName()) + " (\n  " + String.join(",\n  ", parts) + "\n)");
        }
        return result;
    }

    /** ALTER TABLE statements that add the foreign keys (to tables that have a primary key). */
    public static List<String> foreignKeys(SqlFormat format, List<TableDescriptor> tables) {
        List<String> result = new ArrayList<>();
        for (TableDescriptor table : tables) {
            for (TableDescriptor.ForeignKey fk : table.getForeignKeys()) {
                TableDescriptor target = fk.getReferencedTable();
                // Only tables with a single-column primary key can be referenced. Other foreign
                // keys are skipped without a message.
                if (target.getPrimaryKey().size() != 1) {
                    continue;
                }
                String name = "fk_" + table.getName() + "_" + fk.getColumn().getColumnName();
                // Long names are cut to 50 characters plus "_" and the hex hash of the full name,
                // at most 59 characters. This stays under the PostgreSQL and MySQL limits of 63
                // and 64.
                if (name.length() > 60) {
                    name = name.substring(0, 50) + "_" + Integer.toHexString(name.hashCode());
                }
                result.add("ALTER TABLE " + quote(format, table.getName()) + " ADD CONSTRAINT " + quote(format, name)
                        + " FOREIGN KEY (" + quote(format, fk.getColumn().getColumnName()) + ") REFERENCES "
                        + quote(format, target.getName()) + " (" + quote(format, target.getPrimaryKey().get(0).getColumnName()) + ")");
            }
        }
        return result;
    }

    /** INSERT INTO table (columns) VALUES (?, ...) for the values' columns. */
    public static String insertTemplate(SqlFormat format, TableDescriptor table, List<FieldValue> values) {
        // The columns come from the values, not the table, so absent columns are left out. Their
        // order must match the parameter order in JdbcTarget.
        return "INSERT INTO " + quote(format, table.getName()) + " ("
                + values.stream().map(v -> quote(format, v.getColumn().getColumnName())).collect(Collectors.joining(", "))
                + ") VALUES (" + values.stream().map(v -> "?").collect(Collectors.joining(", ")) + ")";
    }

    /** The INSERT statement with the values written as literals. */
    public static String insert(SqlFormat format, TableDescriptor table, List<FieldValue> values) {
        return "INSERT INTO " + quote(format, table.getName()) + " ("
                + values.stream().map(v -> quote(format, v.getColumn().getColumnName())).collect(Collectors.joining(", "))
                + ") VALUES (" + values.stream().map(v -> literal(format, v.getHolder())).collect(Collectors.joining(", ")) + ")";
    }

    /** The value as a SQL literal of the format. */
    public static String literal(SqlFormat format, SqlValue value) {
        // Both a null holder and a null value give NULL.
        Object v = value == null ? null : value.getValue();
        if (v == null) {
            return "NULL";
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "TRUE" : "FALSE";
        }
        if (v instanceof BigDecimal) {
            // toPlainString avoids exponent notation. Example: 1E+3 becomes 1000.
            return ((BigDecimal) v).toPlainString();
        }
        // A Double NaN or infinity has no SQL literal, so it becomes NULL.
        if (v instanceof Double && (((Double) v).isNaN() || ((Double) v).isInfinite())) {
            return "NULL";
        }
        if (v instanceof Number) {
            return v.toString();
        }
        if (v instanceof Timestamp) {
            return "'" + TIMESTAMP.format(((Timestamp) v).toInstant()) + "'";
        }
        // Single quotes are doubled. Example: it's becomes 'it''s'.
        String text = v.toString().replace("'", "''");
        if (format == SqlFormat.MYSQL) {
            // MySQL string literals treat the backslash as an escape by default, so it is doubled.
            // Example: a\b becomes 'a\\b'.
            text = text.replace("\\", "\\\\");
        }
        return "'" + text + "'";
    }
}
