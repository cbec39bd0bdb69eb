package t3.utils.sqlexport.model;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bson.types.Decimal128;
import org.bson.types.ObjectId;

/**
 * The BSON types of field values that masking rules and SQL mappings tell apart.
 */
public enum MongoDataType {
    STRING, INT32, INT64, DOUBLE, DECIMAL128, BOOLEAN, DATE, OBJECT_ID, ARRAY, OBJECT, NULL, OTHER;

    /** The type of a value read by the driver (a Document is an OBJECT). */
    public static MongoDataType of(Object value) {
        // Null is checked first, so it never reaches the instanceof tests.
        if (value == null) {
            return NULL;
        } else if (value instanceof String) {
            return STRING;
        } else if (value instanceof Integer) {
            return INT32;
        } else if (value instanceof Long) {
            return INT64;
        } else if (value instanceof Double) {
            return DOUBLE;
        } else if (value instanceof Decimal128) {
            return DECIMAL128;
        } else if (value instanceof Boolean) {
            return BOOLEAN;
        } else if (value instanceof Date) {
            return DATE;
        } else if (value instanceof ObjectId) {
            return OBJECT_ID;
        } else if (value instanceof List) {
            // Any List is an ARRAY and any Map an OBJECT, whatever its class.
            return ARRAY;
        } else if (value instanceof Map) {
            return OBJECT;
        }
        return OTHER;
    }

    public boolean isNumeric() {
        // BOOLEAN and DATE are not numeric.
        return this == INT32 || this == INT64 || this == DOUBLE || this == DECIMAL128;
    }
}
