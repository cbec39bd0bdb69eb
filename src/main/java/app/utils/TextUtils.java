package app.utils;

/**
 * Text helpers shared by the program.
 */
public final class TextUtils {

    private TextUtils() {
    }

    public static String nullToEmpty(final String text) {
        return text == null ? "" : text;
    }
}
