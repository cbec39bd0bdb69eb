/*
 * Turns document fields into SqlValue objects for a column type. Missing, null and undefined
 * fields become typed SQL NULLs. Objects and arrays become relaxed JSON text, and only for
 * VARCHAR. Scalars go through convertValue, where numeric targets pass through a BigDecimal so
 * that fractions or out-of-range values are rejected rather than cut off. Every conversion failure
 * reaches the caller as IllegalArgumentException.
 */
package t3.sqlnosql.tosql;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import org.bson.BsonTimestamp;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;

import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;
import app.utils.document.DocumentObject;
import app.utils.document.FieldType;
import t3.utils.conversion.DocumentConverter;

/**
 * Converts document values to SQL values of a column type. A value that the type cannot hold
 * (text that is no number for an INTEGER column, ...) raises IllegalArgumentException.
 */
public final class SqlValueConverter {
    /**
     * Relaxed mode writes numbers as plain JSON numbers rather than type-wrapped objects.
     */
    private static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();

    private SqlValueConverter() {
    }

    public static SqlValue convert(SqlType type, DocumentField field) {
        if (field == null || field.getFieldType() == FieldType.NULL || field.getFieldType() == FieldType.UNDEFINED) {
            return SqlValue.nullValue(type);
        }
        // Nested structures fit only a text column; any other type fails before conversion.
        if (field instanceof DocumentObject || field instanceof DocumentNode) {
            if (type != SqlType.VARCHAR) {
                throw new IllegalArgumentException("A " + field.getFieldType() + " cannot be stored as " + type);
            }
            return new SqlValue(type, toJson(field));
        }
        return new SqlValue(type, convertValue(type, field.getValue()));
    }

    /** The value converted for the type. */
    public static Object convertValue(SqlType type, Object value) {
        if (value == null) {
            return null;
        }
        try {
            switch (type) {
            case INTEGER:
                // toIntExact throws ArithmeticException beyond the int range, e.g. for 3000000000,
                // and the catch below turns that into IllegalArgumentException.
                return Math.toIntExact(integral(value));
            case BIGINT:
                return integral(value);
            case DOUBLE:
                // Text is parsed, so "abc" throws NumberFormatException and ends in the failure
                // below.
                return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text(value));
            case DECIMAL:
                return decimal(value);
            case BOOLEAN:
                if (value instanceof Boolean) {
                    return value;
                }
                if (value instanceof Number) {
                    // Any non-zero number counts as true, so 0.5 gives true and 0 gives false.
                    return ((Number) value).doubleValue() != 0;
                }
                // Only the words true or false, in any case, are accepted; text such as "yes" or
                // "1" breaks out to the failure.
                if ("true".equalsIgnoreCase(text(value)) || "false".equalsIgnoreCase(text(value))) {
                    return Boolean.parseBoolean(text(value));
                }
                break;
            case TIMESTAMP:
                if (value instanceof Date) {
                    return new Timestamp(((Date) value).getTime());
                }
                if (value instanceof BsonTimestamp) {
                    // BsonTimestamp time is in seconds since the epoch, hence the scaling to
                    // milliseconds.
                    return new Timestamp(((BsonTimestamp) value).getTime() * 1000L);
                }
                if (value instanceof ObjectId) {
                    return new Timestamp(((ObjectId) value).getDate().getTime());
                }
                // Strings and other values have no timestamp conversion and end in the failure
                // below.
                break;
            default:
                return text(value);
            }
        } catch (ArithmeticException | NumberFormatException e) {
            // falls through to the failure below
        }
        throw new IllegalArgumentException("The value '" + value + "' cannot be converted to " + type);
    }

    private static long integral(Object value) {
        BigDecimal d = decimal(value);
        // longValueExact throws ArithmeticException for a non-zero fraction or a value past the
        // long range, so 2.5 fails while 2.0 gives 2.
        return d.longValueExact();
    }

    private static BigDecimal decimal(Object value) {
        if (value instanceof Decimal128) {
            return ((Decimal128) value).bigDecimalValue();
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Double || value instanceof Float) {
            // valueOf goes through the double's shortest decimal text, so 0.1 becomes 0.1 rather
            // than its long binary expansion.
            return BigDecimal.valueOf(((Number) value).doubleValue());
        }
        if (value instanceof Number) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        // Surrounding spaces are trimmed, so " 42 " gives 42, while text that is no number throws
        // NumberFormatException.
        return new BigDecimal(text(value).trim());
    }

    private static String text(Object value) {
        if (value instanceof Date) {
            return ((Date) value).toInstant().toString();
        }
        if (value instanceof ObjectId) {
            return ((ObjectId) value).toHexString();
        }
        return String.valueOf(value);
    }

    private static String toJson(DocumentField field) {
        if (field instanceof DocumentObject) {
            return DocumentConverter.toDocument((DocumentObject) field).toJson(JSON);
        }
        // Document.toJson needs a document, so the array is wrapped under one key and the wrapper
        // is cut away afterwards.
        org.bson.Document wrapper = new org.bson.Document("a", toList((DocumentNode) field));
        // For {"a": [1, 2]} the text between the first colon and the closing brace, trimmed, is
        // [1, 2].
        String json = wrapper.toJson(JSON);
        // {"a": [...]} -> [...]
        return json.substring(json.indexOf(':') + 1, json.length() - 1).trim();
    }

    private static java.util.List<Object> toList(DocumentNode node) {
        java.util.List<Object> list = new java.util.ArrayList<>();
        // Objects become Documents and arrays nested lists, recursively, so the JSON keeps the
        // full structure.
        for (Object child : node.getChildren()) {
            DocumentField f = (DocumentField) child;
            if (f instanceof DocumentObject) {
                list.add(DocumentConverter.toDocument((DocumentObject) f));
            } else if (f instanceof DocumentNode) {
                list.add(toList((DocumentNode) f));
            } else {
                list.add(f.getValue());
            }
        }
        return list;
    }
}
