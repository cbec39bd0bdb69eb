package t3.sqlnosql.tosql;

import app.utils.document.FieldType;

/** The column types a SQL export can give a field, with the type of a document value to pick by default. */
public enum SqlType {
    VARCHAR,
    INTEGER,
    BIGINT,
    DOUBLE,
    DECIMAL,
    BOOLEAN,
    TIMESTAMP;

    /** The type's name in the SQL of the format (a null format: the standard SQL name). */
    public String toNativeSqlType(t3.sqlnosql.SqlFormat format) {
        // Every format whose constant name starts with ORACLE gets the Oracle names; a new Oracle
        // constant needs that prefix to be treated as Oracle.
        final boolean oracle = format != null && format.name().startsWith("ORACLE");
        final boolean sybase = format == t3.sqlnosql.SqlFormat.SYBASE;
        switch (this) {
        case INTEGER:
            return oracle ? "NUMBER(10)" : "INTEGER";
        case BIGINT:
            return oracle ? "NUMBER(19)" : "BIGINT";
        case DOUBLE:
            return oracle ? "BINARY_DOUBLE" : sybase ? "FLOAT" : "DOUBLE";
        case DECIMAL:
            // Outside Oracle, decimals get 31 digits with 8 after the point, leaving at most 23
            // before it.
            return oracle ? "NUMBER" : "DECIMAL(31,8)";
        case BOOLEAN:
            return oracle ? "NUMBER(1)" : sybase ? "BIT" : "SMALLINT";
        case TIMESTAMP:
            return sybase ? "DATETIME" : "TIMESTAMP";
        // VARCHAR, and any constant added without its own case, becomes 4000-character text.
        default:
            return oracle ? "VARCHAR2(4000)" : "VARCHAR(4000)";
        }
    }

    /** The text a type choice shows: its name, and the format's SQL type when that differs. */
    public String toNativeDisplayString(t3.sqlnosql.SqlFormat format) {
        final String nativeType = toNativeSqlType(format);
        // E.g. INTEGER shows "INTEGER" on DB2 but "INTEGER - NUMBER(10)" on ORACLE.
        return nativeType.equals(name()) ? name() : name() + " - " + nativeType;
    }

    /** The column type that holds values of the document field type. */
    public static SqlType forFieldType(FieldType type) {
        // A field without a type gets a text column.
        if (type == null) {
            return VARCHAR;
        }
        switch (type) {
        case NUMBER_INT:
            return INTEGER;
        case NUMBER_LONG:
            return BIGINT;
        case NUMBER:
            return DOUBLE;
        case NUMBER_DECIMAL:
            return DECIMAL;
        case BOOLEAN:
        case TRUE:
        case FALSE:
            return BOOLEAN;
        case DATE:
        case ISODATE:
        case TIMESTAMP:
            return TIMESTAMP;
        default:
            return VARCHAR;
        }
    }
}
