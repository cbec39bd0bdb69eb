package t3.sqlnosql;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * A kind (dialect) of SQL database that the program connects to.
 */
public enum SqlFormat {
    DB2,
    SYBASE,
    ORACLE,
    ORACLE_12C,
    ORACLE_12_2C_PLUS,
    MYSQL,
    POSTGRESQL;

    /** The name shown to the user: the constant's name with spaces for underscores. */
    public String getDisplayName() {
        // ORACLE_12_2C_PLUS shows as "ORACLE 12 2C PLUS"; fromString accepts that form back.
        return name().replace('_', ' ');
    }

    /** The formats an export can write SQL for, the default first. */
    public static java.util.List<SqlFormat> availableExportFormats() {
        // Callers take the first element as the default, so the order of the list matters.
        return java.util.List.of(DB2, SYBASE, ORACLE, ORACLE_12C, ORACLE_12_2C_PLUS);
    }

    /** The formats a migration can write SQL for, the default first. */
    public static java.util.List<SqlFormat> availableMigrationExportFormats() {
        return java.util.List.of(MYSQL, POSTGRESQL);
    }

    /** The format of a type string (constant name or display name, any case); null if unknown. */
    public static SqlFormat fromString(String type) {
        // Null or blank input becomes the empty string, which matches no constant, so the result
        // is null.
        String s = StringUtils.trimToEmpty(type);
        return Arrays.stream(values())
                .filter(f -> f.name().equalsIgnoreCase(s) || f.getDisplayName().equalsIgnoreCase(s))
                .findFirst().orElse(null);
    }
}
