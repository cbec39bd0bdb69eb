package t3.utils.sqlexport;

/**
 * Where a migration writes its tables: a SQL script file or a SQL server (over JDBC).
 */
public enum ExportOption {
    SQL_FILE("SQL script file"),
    SQL_SERVER("SQL server");

    private final String description;

    ExportOption(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
