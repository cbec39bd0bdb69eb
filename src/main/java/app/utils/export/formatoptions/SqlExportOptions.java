/*
 * Holds the settings for SQL export: table, schema and database names, whether to emit drop and
 * create table statements or an automatic primary key, the SQL format and two field trees. The
 * settings come from a ConfigProperties through the constructor and go back through
 * storeProperties, while toMap and fromMap carry them, field trees included, through a plain map.
 * fromMap also reads an older map layout with selectedFields and fieldMappings and rebuilds it as
 * the oldFields tree. equals and hashCode ignore oldFields.
 */
package app.utils.export.formatoptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import t3.sqlnosql.SqlFormat;
import t3.utils.config.ConfigProperties;
import t3.utils.export.mapping.AbstractFieldTreeEntry;

public class SqlExportOptions {
    /**
     * fields is the tree compared by equals and hashCode; oldFields only travels through toMap and
     * fromMap.
     */
    public AbstractFieldTreeEntry fields;
    public AbstractFieldTreeEntry oldFields;
    public String tableName = "table_name";
    public String schemaName = null;
    public String databaseName = null;
    public boolean useDropTableStmt = true;
    public boolean useCreateTableStmt = true;
    public boolean useAutoPrimaryKey = false;
    /**
     * Defaults to the first available export format, so that list must not be empty.
     */
    public SqlFormat sqlFormat = SqlFormat.availableExportFormats().get(0);

    public SqlExportOptions() {

    }

    /**
     * A null config keeps all defaults.
     */
    public SqlExportOptions(ConfigProperties config) {
        applyProperties(config);
    }

    public SqlFormat getSqlFormat() {
        // Falls back to the first available format when sqlFormat has been set to null.
        return sqlFormat != null ? sqlFormat : SqlFormat.availableExportFormats().get(0);
    }

    public void setFields(AbstractFieldTreeEntry fields) {
        this.fields = fields;
    }

    private void applyProperties(ConfigProperties cfg) {
        if (cfg != null) {
            tableName = cfg.getProperty("tableName", tableName);
            useCreateTableStmt = cfg.getBooleanProperty("useCreateTableStmt", useCreateTableStmt);
            useDropTableStmt = cfg.getBooleanProperty("useDropTableStmt", useDropTableStmt);
            useAutoPrimaryKey = cfg.getBooleanProperty("useAutoPrimaryKey", useAutoPrimaryKey);
            // legacy format index
            int legacyFormatIndex = cfg.getIntProperty("sqlFormatIndex", -1);
            // The old setting stored a position in the format list; it is clamped into range and
            // then removed so it is not read again from this config. With three formats, 7 becomes
            // 2 and -5 becomes 0, while -1 means the setting is absent.
            if (legacyFormatIndex != -1) {
                sqlFormat = SqlFormat.availableExportFormats().get(Math.max(0,
                    Math.min(SqlFormat.availableExportFormats().size() -1, legacyFormatIndex)));
                cfg.removeProperty("sqlFormatIndex");
            }
            // Read after the legacy index, so a named format overrides it; an unknown name makes
            // valueOf throw.
            String formatName = cfg.getProperty("sqlFormat", null);
            if (!StringUtils.isBlank(formatName)) {
                this.sqlFormat = SqlFormat.valueOf(formatName);
            }
            this.schemaName = cfg.getProperty("schemaName", schemaName);
            this.databaseName = cfg.getProperty("databaseName", databaseName);
        }
    }

    /**
     * Writes only the name-based sqlFormat, never the legacy index, and does not store the field
     * trees.
     */
    public void storeProperties(ConfigProperties cfg) {
        if (cfg != null) {
            cfg.setProperty("tableName", tableName);
            cfg.setBooleanProperty("useCreateTableStmt", useCreateTableStmt);
            cfg.setBooleanProperty("useDropTableStmt", useDropTableStmt);
            cfg.setBooleanProperty("useAutoPrimaryKey", useAutoPrimaryKey);
            cfg.setEnumProperty("sqlFormat", sqlFormat);
            cfg.setProperty("schemaName", schemaName);
            cfg.setProperty("databaseName", databaseName);
        }
    }

    public Map toMap() {
        Map map = new HashMap<>();
        map.put("tableName", tableName);
        map.put("useCreateTableStmt", useCreateTableStmt);
        map.put("useDropTableStmt", useDropTableStmt);
        map.put("useAutoPrimaryKey", useAutoPrimaryKey);
        // A null sqlFormat is stored as the default format, as getSqlFormat reads it.
        map.put("sqlFormat", getSqlFormat().name());
        map.put("schemaName", schemaName);
        map.put("databaseName", databaseName);
        map.put("fields", fields == null ? null : fields.toMap());
        map.put("oldFields", oldFields == null ? null : oldFields.toMap());
        return map;
    }

    public static SqlExportOptions fromMap(Map map) {
        // Each boolean is unboxed, so a missing key throws NullPointerException, as does a missing
        // sqlFormat passed to valueOf.
        String tableName = (String)map.get("tableName");
        boolean useCreateTableStmt = (Boolean)map.get("useCreateTableStmt");
        boolean useDropTableStmt = (Boolean)map.get("useDropTableStmt");
        boolean useAutoPrimaryKey = (Boolean)map.get("useAutoPrimaryKey");
        SqlFormat sqlFormat = SqlFormat.valueOf((String)map.get("sqlFormat"));
        String schemaName = (String)map.get("schemaName");
        String databaseName = (String)map.get("databaseName");

        AbstractFieldTreeEntry oldFields = null;
        // The older layout wins over an oldFields entry when both are present; only the key of
        // selectedFields is checked, its value is not read.
        if (map.containsKey("selectedFields") && map.containsKey("fieldMappings")) {
            Map fieldMappings = (Map)map.get("fieldMappings");
            // build new format
            Map newFormatOptions = new HashMap<String, Object>();
            newFormatOptions.put("type", "SQLFieldTreeEntry");
            List treeEntries = new ArrayList<>();
            // Each mapping becomes one checked, non-custom tree entry whose path is the key and
            // whose typeName is the mapping's type; every value must be a Map. For example, id
            // mapped to a map with type INT gives path id and typeName INT.
            for (Object o : fieldMappings.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                Map treeEntry = new HashMap<>();
                treeEntry.put("path", entry.getKey());
                treeEntry.put("isChecked", true);
                treeEntry.put("isCustom", false);
                treeEntry.put("mapping", entry.getValue());
                treeEntry.put("typeName", ((Map)entry.getValue()).get("type"));
                treeEntries.add(treeEntry);
            }
            newFormatOptions.put("treeEntries", treeEntries);
            oldFields = AbstractFieldTreeEntry.fromMap(newFormatOptions);
        } else if (map.containsKey("oldFields")) {
            oldFields = AbstractFieldTreeEntry.fromMap( (Map)map.get("oldFields") );
        }

        AbstractFieldTreeEntry fields = null;
        if (map.containsKey("fields")) {
            fields = AbstractFieldTreeEntry.fromMap((Map) map.get("fields"));
        }

        // Starts from the no-argument constructor and then overwrites every field, so none of the
        // defaults remain.
        SqlExportOptions result = new SqlExportOptions();
        result.tableName = tableName;
        result.useCreateTableStmt = useCreateTableStmt;
        result.useDropTableStmt = useDropTableStmt;
        result.useAutoPrimaryKey = useAutoPrimaryKey;
        result.sqlFormat = sqlFormat;
        result.schemaName = schemaName;
        result.databaseName = databaseName;
        result.fields = fields;
        result.oldFields = oldFields;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SqlExportOptions that = (SqlExportOptions) o;

        // Fields match when both trees are missing, or have the same number of descendants and
        // each adopts its peer in order; oldFields is ignored.
        boolean equalsFields = CsvOptions.sameFields(fields, that.fields);
        return useDropTableStmt == that.useDropTableStmt &&
            useCreateTableStmt == that.useCreateTableStmt &&
            useAutoPrimaryKey == that.useAutoPrimaryKey &&
            equalsFields &&
            Objects.equals(tableName, that.tableName) &&
            Objects.equals(schemaName, that.schemaName) &&
            Objects.equals(databaseName, that.databaseName) &&
            sqlFormat == that.sqlFormat;
    }

    @Override
    public int hashCode() {
        // fields counts by its size only, since equals compares it entry by entry.
        return Objects.hash(fields == null ? -1 : fields.getAllDescendants().size(), tableName, schemaName, databaseName, useDropTableStmt, useCreateTableStmt, useAutoPrimaryKey, sqlFormat);
    }
}
