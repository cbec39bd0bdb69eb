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

    /** The word as it is when singular is true, else its plural ("Database", "Databases"). */
    public static String pluralize(final String word, final boolean singular) {
        return singular ? word : word + "s";
    }

    public static String pluralize(final String word, final int count) {
        return pluralize(word, count == 1);
    }

    /** The word as a label for one or several items ("Collection", "Collections"). */
    public static String formatLabel(final String word, final boolean plural) {
        return pluralize(word, !plural);
    }

    /** The file name without its last extension ("q.js" gives "q"). */
    public static String removeExtension(final String fileName) {
        final int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
