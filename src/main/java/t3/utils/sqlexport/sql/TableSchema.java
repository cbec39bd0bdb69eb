/*
 * Holds the tables of one target database by name, in creation order, along with sets of table and
 * constraint names that already exist there. findTable either returns the existing descriptor for
 * a name or makes a new one bound to this schema. The SQL format is read from the DatabaseOptions
 * given at construction.
 */
package t3.utils.sqlexport.sql;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import t3.sqlnosql.SqlFormat;

/**
 * The target SQL database of a migration: its tables in order of creation, with the names of
 * tables and constraints that exist there already (predefined).
 */
public class TableSchema {
    private final DatabaseOptions options;
    private final String name;
    private final Map<String, TableDescriptor> tables = new LinkedHashMap<>();
    private Set<String> predefinedTableNames = new HashSet<>();
    private Set<String> predefinedConstraintNames = new HashSet<>();

    public TableSchema(DatabaseOptions options, String name) {
        this.options = options;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DatabaseOptions getOptions() {
        return options;
    }

    public SqlFormat getFormat() {
        return options.getFormat();
    }

    /** The table of that name, created when there is none yet. */
    public TableDescriptor findTable(String tableName) {
        // Names are matched exactly, so asking for "Orders" and then "orders" creates two tables.
        return tables.computeIfAbsent(tableName, n -> new TableDescriptor(this, n));
    }

    public List<TableDescriptor> getTables() {
        // Returns a copy, so callers can iterate over it while tables are added or removed.
        return new ArrayList<>(tables.values());
    }

    void removeTable(TableDescriptor table) {
        // Removes the table only while the name still maps to this very descriptor, so a stale
        // descriptor cannot remove a newer table of the same name.
        tables.remove(table.getName(), table);
    }

    public void clearTables() {
        tables.clear();
    }

    public void clearConstraints() {
        // Drops only the foreign keys; the key columns stay in their tables.
        tables.values().forEach(TableDescriptor::clearForeignKeys);
    }

    public Set<String> getPredefinedTableNames() {
        return predefinedTableNames;
    }

    public void setPredefinedTableNames(Set<String> names) {
        // Copies the set, so later changes to the argument do not reach the schema; null becomes
        // an empty set.
        predefinedTableNames = names != null ? new HashSet<>(names) : new HashSet<>();
    }

    public Set<String> getPredefinedConstraintNames() {
        return predefinedConstraintNames;
    }

    public void setPredefinedConstraintNames(Set<String> names) {
        predefinedConstraintNames = names != null ? new HashSet<>(names) : new HashSet<>();
    }
}
