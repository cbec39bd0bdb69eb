/*
 * Each constant carries a display label. supports says which BSON types it takes, and apply
 * dispatches on the constant. apply first settles the type-independent cases (REMOVE, null, or the
 * value unchanged), then returns any value of an unsupported type as it is, and only then casts
 * the value for its case. Numeric results go through sameType so an Integer stays an Integer.
 * intOption and doubleOption read options given either as numbers or as numeric strings.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bson.types.Decimal128;
import org.bson.types.ObjectId;

import t3.utils.sqlexport.model.MongoDataType;

/**
 * The ways a field value can be masked. {@link #apply} masks one value with the rule's options;
 * {@link #SHUFFLING} is done over all documents by {@link DataMaskingRunner}, and
 * {@link #EXCLUDE_FIELD} gives {@link #REMOVE} (the field is taken out).
 * Options: "count" (characters kept), "regex", "value", "length", "percent", "from"/"to"
 * (dates, epoch milliseconds), "date".
 */
public enum MaskingTechnique {
    NOT_MASKED("Not masked"),
    EXCLUDE_FIELD("Exclude field"),
    NULL_OUT("Null out"),
    EMPTY_ARRAY("Empty array"),
    GENERATE_NEW_OBJECT_ID("Generate new ObjectId"),
    MASK_ENTIRE_STRING("Mask entire string"),
    MASK_ENTIRE_STRING_BY_FIXED_VALUE("Replace with a fixed value"),
    MASK_STRING_BY_REGEX("Mask matches of a regular expression"),
    MASK_WITH_RANDOM_STRING("Random string"),
    SHOW_ONLY_FIRST_CHARACTERS("Show only the first characters"),
    SHOW_ONLY_LAST_CHARACTERS("Show only the last characters"),
    SCRAMBLE_CHARACTERS("Scramble characters"),
    /**
     * apply returns the value unchanged; the runner swaps values between documents instead.
     */
    SHUFFLING("Shuffle values between documents"),
    NEGATE_BOOLEAN_VALUE("Negate"),
    SUBSTITUTE_ENTIRE_BOOLEAN_VALUE("Replace with a fixed boolean"),
    SUBSTITUTE_ENTIRE_NUMERIC_VALUE("Replace with a fixed number"),
    ADD_PERCENTAGE_TO_NUMBER("Add a percentage"),
    SUBTRACT_PERCENTAGE_FROM_NUMBER("Subtract a percentage"),
    FIXED_DATE("Replace with a fixed date"),
    RANDOM_DATE("Random date in a range");

    /** What {@link #apply} gives for a value whose field is to be removed. */
    public static final Object REMOVE = new Object();
    /**
     * Each masked character position becomes this one character.
     */
    private static final char MASK = '*';
    /**
     * 62 letters and digits, each picked with equal chance.
     */
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private final String description;

    MaskingTechnique(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /** Whether the technique works on values of the type. */
    public boolean supports(MongoDataType type) {
        // The default branch covers the string techniques, from MASK_ENTIRE_STRING to
        // SCRAMBLE_CHARACTERS; a DATE with MASK_ENTIRE_STRING gives false.
        switch (this) {
        case NOT_MASKED: case EXCLUDE_FIELD: case NULL_OUT: case SHUFFLING:
            return true;
        case EMPTY_ARRAY:
            return type == MongoDataType.ARRAY;
        case GENERATE_NEW_OBJECT_ID:
            return type == MongoDataType.OBJECT_ID;
        case NEGATE_BOOLEAN_VALUE: case SUBSTITUTE_ENTIRE_BOOLEAN_VALUE:
            return type == MongoDataType.BOOLEAN;
        case SUBSTITUTE_ENTIRE_NUMERIC_VALUE: case ADD_PERCENTAGE_TO_NUMBER: case SUBTRACT_PERCENTAGE_FROM_NUMBER:
            return type.isNumeric();
        case FIXED_DATE: case RANDOM_DATE:
            return type == MongoDataType.DATE;
        default:
            return type == MongoDataType.STRING;
        }
    }

    /**
     * A Number is truncated by intValue (3.7 gives 3); a non-numeric string throws
     * NumberFormatException; only an absent key gives the fallback.
     */
    private static int intOption(Map<String, Object> options, String key, int fallback) {
        final Object v = options.get(key);
        return v instanceof Number ? ((Number) v).intValue() : v != null ? Integer.parseInt(v.toString()) : fallback;
    }

    /**
     * No fallback: a required option that is missing is an exception, which the preview shows as
     * its message.
     */
    private static double doubleOption(Map<String, Object> options, String key) {
        final Object v = options.get(key);
        if (v == null) {
            throw new IllegalArgumentException("The option " + key + " is missing.");
        }
        return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString());
    }

    /**
     * Negative counts give an empty string.
     */
    private static String stars(int n) {
        return String.valueOf(MASK).repeat(Math.max(n, 0));
    }

    /** The masked value (the value itself when the technique does not support its type). */
    public Object apply(Object value, Map<String, Object> options, Random random) {
        // Checked before the type test, so excluding and nulling out work on values of any type.
        if (this == EXCLUDE_FIELD) {
            return REMOVE;
        }
        if (this == NULL_OUT) {
            return null;
        }
        // Other techniques return the value unchanged for a type they don't support, such as a
        // number under MASK_ENTIRE_STRING.
        if (this == NOT_MASKED || this == SHUFFLING || !supports(MongoDataType.of(value))) {
            return value;
        }
        switch (this) {
        case EMPTY_ARRAY:
            return new ArrayList<>();
        case GENERATE_NEW_OBJECT_ID:
            return new ObjectId();
        case MASK_ENTIRE_STRING:
            // Length is kept: "Alice" becomes "*****".
            return stars(((String) value).length());
        case MASK_ENTIRE_STRING_BY_FIXED_VALUE:
            return String.valueOf(options.getOrDefault("value", ""));
        case MASK_STRING_BY_REGEX:
            // Each whole match becomes a single '*': "a12b3" with "\\d+" gives "a*b*", while "\\d"
            // gives "a**b*".
            return ((String) value).replaceAll((String) options.get("regex"), String.valueOf(MASK));
        case MASK_WITH_RANDOM_STRING: {
            // Without a "length" option, the random string is as long as the original.
            final int length = intOption(options, "length", ((String) value).length());
            final StringBuilder b = new StringBuilder();
            for (int i = 0; i < length; i++) {
                b.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
            }
            return b.toString();
        }
        case SHOW_ONLY_FIRST_CHARACTERS: {
            final String s = (String) value;
            // count defaults to 1 and is capped at the length: "Alice" with 2 gives "Al***", and
            // with 9 gives "Alice" unchanged.
            final int keep = Math.min(intOption(options, "count", 1), s.length());
            return s.substring(0, keep) + stars(s.length() - keep);
        }
        case SHOW_ONLY_LAST_CHARACTERS: {
            final String s = (String) value;
            // Mirror of the case above: "Alice" with 2 gives "***ce".
            final int keep = Math.min(intOption(options, "count", 1), s.length());
            return stars(s.length() - keep) + s.substring(s.length() - keep);
        }
        case SCRAMBLE_CHARACTERS: {
            final List<Character> chars = new ArrayList<>();
            for (char c : ((String) value).toCharArray()) {
                chars.add(c);
            }
            // Same characters in a new order, so length and letter counts are kept.
            Collections.shuffle(chars, random);
            final StringBuilder b = new StringBuilder();
            chars.forEach(b::append);
            return b.toString();
        }
        case NEGATE_BOOLEAN_VALUE:
            return !(Boolean) value;
        case SUBSTITUTE_ENTIRE_BOOLEAN_VALUE:
            // Only "true", ignoring case, gives true; a missing value reads as "null" and gives
            // false.
            return Boolean.parseBoolean(String.valueOf(options.get("value")));
        case SUBSTITUTE_ENTIRE_NUMERIC_VALUE:
            // The text goes through BigDecimal and then the value's own type: "12.6" for an
            // Integer field gives 13.
            return sameType(value, new BigDecimal(String.valueOf(options.get("value"))));
        case ADD_PERCENTAGE_TO_NUMBER:
        case SUBTRACT_PERCENTAGE_FROM_NUMBER: {
            final BigDecimal number = value instanceof Decimal128 ? ((Decimal128) value).bigDecimalValue()
                    : new BigDecimal(value.toString());
            // Subtracting uses the same formula with the percent negated.
            final double percent = doubleOption(options, "percent") * (this == ADD_PERCENTAGE_TO_NUMBER ? 1 : -1);
            // An Integer 15 plus 10 % is 16.5, rounded to 17; a Double 200.0 minus 25 % gives
            // 150.0.
            return sameType(value, number.add(number.multiply(BigDecimal.valueOf(percent / 100))));
        }
        case FIXED_DATE:
            // The epoch-millisecond option is truncated to a long.
            return new Date((long) doubleOption(options, "date"));
        case RANDOM_DATE: {
            final long from = (long) doubleOption(options, "from");
            final long to = (long) doubleOption(options, "to");
            // With from 1000, to 3000 and nextDouble 0.25, the result is 1000 + 500 = 1500; when
            // to ≤ from the span is zero and the result is from.
            return new Date(from + (long) (random.nextDouble() * Math.max(to - from, 0)));
        }
        default:
            return value;
        }
    }

    /** The number in the value's own numeric type (rounded for whole numbers). */
    private static Object sameType(Object like, BigDecimal number) {
        // HALF_UP rounds halves away from zero: 16.5 gives 17, -16.5 gives -17.
        if (like instanceof Integer) {
            return number.setScale(0, java.math.RoundingMode.HALF_UP).intValue();
        } else if (like instanceof Long) {
            return number.setScale(0, java.math.RoundingMode.HALF_UP).longValue();
        } else if (like instanceof Decimal128) {
            return new Decimal128(number);
        }
        // Every other numeric type comes back as a Double.
        return number.doubleValue();
    }
}
