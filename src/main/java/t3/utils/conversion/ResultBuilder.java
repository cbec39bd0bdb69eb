/*
 * Turns editor text into typed values and back for each FieldType. parse reads text into a Result
 * that holds either a value or an error message, format writes a value as editor text, and
 * defaultValue supplies a starting value. convert chains format and parse, adjusting date and
 * number sources first, so a value can move from one type to another.
 */
package t3.utils.conversion;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.Date;
import java.util.regex.Pattern;

import org.bson.BsonTimestamp;
import org.bson.types.Binary;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import app.utils.document.FieldType;

/** Typed values of the query builder's value editors: defaults, parsing of typed text and conversion between types. */
public class ResultBuilder {

    /** A parsed value, or the reason the text is not a value of the type. */
    public static final class Result {
        private final Object value;
        private final String errorMessage;

        Result(Object value, String errorMessage) {
            this.value = value;
            this.errorMessage = errorMessage;
        }

        public Object getValue() {
            return value;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public Object defaultValue(FieldType type) {
        return switch (type) {
            case NUMBER -> 0.0;
            case NUMBER_INT -> 0;
            case NUMBER_LONG -> 0L;
            case NUMBER_DECIMAL -> Decimal128.parse("0");
            case DATE -> new Date();
            // Seconds since the epoch with increment 0, the same unit that parse and format use
            // for timestamps.
            case TIMESTAMP -> new BsonTimestamp((int) (System.currentTimeMillis() / 1000), 0);
            case OBJECT_ID -> new ObjectId();
            case BOOLEAN -> Boolean.TRUE;
            case REGEX -> Pattern.compile("");
            case BINARY -> new Binary(new byte[0]);
            case SYMBOL -> new Symbol("");
            default -> "";
        };
    }

    /** The value as a value of the other type, or null when it can't be read as one. */
    public Object convert(FieldType from, Object value, FieldType to) {
        String text = format(value);
        // A date becomes epoch seconds rather than its ISO text, so the TIMESTAMP parser can read
        // it. floorDiv rounds dates before 1970 down, so -1500 ms gives -2.
        if (value instanceof Date date && to == FieldType.TIMESTAMP) {
            text = String.valueOf(Math.floorDiv(date.getTime(), 1000L));
        } else if (value instanceof Number && (to == FieldType.NUMBER_INT || to == FieldType.NUMBER_LONG)) {
            try {
                // Drops a zero fraction so that whole doubles fit the integer parsers. 5.0 formats
                // as "5.0" and becomes "5"; 5.5 stays "5.5", fails to parse, and convert returns
                // null.
                text = new BigDecimal(text).stripTrailingZeros().toPlainString();
            } catch (NumberFormatException e) {
                // not a finite number; kept as formatted
            }
        }
        Result result = parse(to, text);
        return result.getErrorMessage() == null ? result.getValue() : null;
    }

    /** The text as a value of the type (e.g. "5" as Int32 5, "2024-01-31" as a date). */
    public static Result parse(FieldType type, String text) {
        // Typed forms parse the trimmed text; SYMBOL and the default case keep the text untrimmed.
        String t = text == null ? "" : text.trim();
        try {
            Object value = switch (type) {
                case NUMBER -> Double.valueOf(t);
                case NUMBER_INT -> Integer.valueOf(t);
                case NUMBER_LONG -> Long.valueOf(t);
                case NUMBER_DECIMAL -> Decimal128.parse(t);
                // Ten characters or fewer are read as a calendar date at midnight UTC, such as
                // "2024-01-31". Longer text must be an ISO instant such as "2024-01-31T10:00:00Z",
                // which is the form that format writes.
                case DATE -> t.length() <= 10 ? Date.from(LocalDate.parse(t).atStartOfDay(ZoneOffset.UTC).toInstant()) : Date.from(Instant.parse(t));
                // Whole seconds only, with increment 0; text outside the int range fails.
                case TIMESTAMP -> new BsonTimestamp(Integer.parseInt(t), 0);
                case OBJECT_ID -> new ObjectId(t);
                case BOOLEAN -> {
                    // Boolean.valueOf maps any other text to false, so anything but true or false,
                    // in any case, is rejected here.
                    if (!t.equalsIgnoreCase("true") && !t.equalsIgnoreCase("false")) {
                        throw new IllegalArgumentException("true or false");
                    }
                    yield Boolean.valueOf(t);
                }
                case REGEX -> Pattern.compile(t);
                case BINARY -> new Binary(Base64.getDecoder().decode(t));
                case SYMBOL -> new Symbol(text == null ? "" : text);
                default -> text == null ? "" : text;
            };
            return new Result(value, null);
        } catch (RuntimeException e) {
            return new Result(null, "Not a value of type " + type + ": " + t);
        }
    }

    /** The value as the text its editor shows. */
    public static String format(Object value) {
        if (value instanceof Date date) {
            return date.toInstant().toString();
        }
        if (value instanceof ObjectId id) {
            return id.toHexString();
        }
        if (value instanceof Binary binary) {
            return Base64.getEncoder().encodeToString(binary.getData());
        }
        if (value instanceof BsonTimestamp ts) {
            // Only the seconds are written, so the increment is lost, and parse sets it back to 0.
            return String.valueOf(ts.getTime());
        }
        if (value instanceof Symbol symbol) {
            return symbol.getSymbol();
        }
        return value == null ? "" : value.toString();
    }
}
