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

    /** The column type that holds values of the document field type. */
    public static SqlType forFieldType(FieldType type) {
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
