package t3.sqlnosql.types;

/**
 * The type of a SQL column as the database reports it: its type name, JDBC type code
 * (java.sql.Types) and size.
 */
public class SqlTypeInfo {
    private final String name;
    private final int jdbcType;
    private final int size;

    public SqlTypeInfo(String name, int jdbcType, int size) {
        this.name = name;
        this.jdbcType = jdbcType;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public int getJdbcType() {
        return jdbcType;
    }

    public int getSize() {
        return size;
    }

    /** The type as written in SQL, e.g. "varchar(40)" or "int4". */
    @Override
    public String toString() {
        // Only character types show their size, and only when one is reported: a VARCHAR of 40
        // gives "varchar(40)", while an INTEGER or a size of 0 gives the name alone.
        return size > 0 && (jdbcType == java.sql.Types.VARCHAR || jdbcType == java.sql.Types.CHAR
                || jdbcType == java.sql.Types.NVARCHAR || jdbcType == java.sql.Types.NCHAR) ? name + "(" + size + ")" : name;
    }
}
