package t3.utils.format.js;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Text put into JavaScript code of the shell.
 */
public final class JsStrings {

    private JsStrings() {
    }

    /** Escapes the text for the inside of a double-quoted JavaScript string. */
    public static String escape(String text) {
        // Quotes, backslashes and control characters are escaped, so the text cannot end the
        // string literal early.
        return StringEscapeUtils.escapeEcmaScript(text);
    }
}
