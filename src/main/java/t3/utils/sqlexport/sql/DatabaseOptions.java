package t3.utils.sqlexport.sql;

import t3.sqlnosql.SqlFormat;

/**
 * The options of a target SQL database: the SQL format (dialect) the tables are made for.
 */
public class DatabaseOptions {
    private SqlFormat format;

    /** Options for the first format a migration can write. */
    public DatabaseOptions() {
        // Fails with an index error if no migration format is available.
        this(SqlFormat.availableMigrationExportFormats().get(0));
    }

    public DatabaseOptions(SqlFormat format) {
        // A null format falls back to the first migration format; setFormat does no such fallback
        // and can store null.
        this.format = format != null ? format : SqlFormat.availableMigrationExportFormats().get(0);
    }

    public SqlFormat getFormat() {
        return format;
    }

    public void setFormat(SqlFormat format) {
        this.format = format;
    }
}
