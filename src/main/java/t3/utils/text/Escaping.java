package t3.utils.text;

import com.google.common.escape.Escaper;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Escapers for text put into scripts of the MongoDB shell.
 */
public final class Escaping {

    /** Escapes text for the inside of a quoted JavaScript string of the shell. */
    public static final Escaper SHELL_STRING = new Escaper() {
        @Override
        public String escape(String text) {
            // Quotes, backslashes, slashes, control characters and non-ASCII characters become
            // ECMAScript escapes.
            return StringEscapeUtils.escapeEcmaScript(text);
        }
    };

    /** Escapes text for the inside of a quoted JavaScript string of a page (same rules as the shell's). */
    public static final Escaper DEFAULT_ESCAPER = SHELL_STRING;

    /** Escapes a field name for the inside of a quoted JSON string (backslashes and quotes). */
    public static final Escaper FIELD_NAME = new Escaper() {
        @Override
        public String escape(String text) {
            // Backslashes are replaced first, or the ones added before quotes would be doubled
            // again: a"b becomes a\"b, a\b becomes a\\b. Control characters are left as they are.
            return text.replace("\\", "\\\\").replace("\"", "\\\"");
        }
    };

    private Escaping() {
    }
}
