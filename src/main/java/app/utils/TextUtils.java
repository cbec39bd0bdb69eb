package app.utils;

/**
 * Text helpers shared by the program.
 */
public final class TextUtils {

    /** The line separator of texts inside the program (editors, scripts). */
    public static final String LINE_SEPARATOR = "\n";

    private TextUtils() {
    }

    /** Reads the whole file. */
    public static byte[] readBytes(final java.nio.file.Path path) throws java.io.IOException {
        return java.nio.file.Files.readAllBytes(path);
    }

    /** The text of file bytes: UTF-16 or UTF-8 as a byte-order mark says (the mark dropped), else UTF-8. */
    public static String decodeText(final byte[] bytes) {
        // Masked to 0..255 because Java bytes are signed. -1 marks a missing byte and matches no
        // mark.
        final int b0 = bytes.length > 0 ? bytes[0] & 0xFF : -1;
        final int b1 = bytes.length > 1 ? bytes[1] & 0xFF : -1;
        if (b0 == 0xFE && b1 == 0xFF) {
            // The two-byte UTF-16 mark is skipped by starting at offset 2.
            return new String(bytes, 2, bytes.length - 2, java.nio.charset.StandardCharsets.UTF_16BE);
        }
        if (b0 == 0xFF && b1 == 0xFE) {
            return new String(bytes, 2, bytes.length - 2, java.nio.charset.StandardCharsets.UTF_16LE);
        }
        // The UTF-8 mark EF BB BF is three bytes; without it, all bytes are decoded as UTF-8.
        final int skip = bytes.length > 2 && b0 == 0xEF && b1 == 0xBB && (bytes[2] & 0xFF) == 0xBF ? 3 : 0;
        return new String(bytes, skip, bytes.length - skip, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The text cut to at most maxLength characters (null stays null). */
    public static String truncate(final String text, final int maxLength) {
        // A negative maxLength with non-null text throws StringIndexOutOfBoundsException from
        // substring.
        return text == null || text.length() <= maxLength ? text : text.substring(0, maxLength);
    }

    /** The text in the foreground colour of the JFace colour registry key (plain for a null key). */
    public static org.eclipse.jface.viewers.StyledString styled(final String text, final String colorKey) {
        return colorKey == null ? new org.eclipse.jface.viewers.StyledString(text)
                : new org.eclipse.jface.viewers.StyledString(text, org.eclipse.jface.viewers.StyledString.createColorRegistryStyler(colorKey, null));
    }

    /** The text without control characters (line breaks, tabs and the like); "" for null. */
    public static String sanitize(final String text) {
        // \p{Cntrl} covers the ASCII controls 0-31 and 127 only.
        return text == null ? "" : text.replaceAll("\\p{Cntrl}", "");
    }

    public static String nullToEmpty(final String text) {
        return text == null ? "" : text;
    }

    /** The word as it is when singular is true, else its plural ("Database", "Databases"). */
    public static String pluralize(final String word, final boolean singular) {
        return singular ? word : word + "s";
    }

    public static String pluralize(final String word, final int count) {
        // Only exactly 1 counts as singular, so 0 and -1 give the plural.
        return pluralize(word, count == 1);
    }

    /** A note shown under an option, e.g. a feature message: "(" + note + ")"; empty for none. */
    public static String formatNote(final String note) {
        return note == null || note.isEmpty() ? "" : "(" + note + ")";
    }

    /** The word as a label for one or several items ("Collection", "Collections"). */
    public static String formatLabel(final String word, final boolean plural) {
        // The flag is inverted here: plural true gives "Collections".
        return pluralize(word, !plural);
    }

    /** The file name without its last extension ("q.js" gives "q"). */
    public static String removeExtension(final String fileName) {
        final int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot whole: ".profile" stays ".profile", while
        // "a.b.js" gives "a.b".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** The lines joined with {@link #LINE_SEPARATOR}. */
    public static String joinLines(final java.util.List<String> lines) {
        return String.join(LINE_SEPARATOR, lines);
    }

    /**
     * Where the needle occurs in the text: a (start, end) pair for each occurrence, end exclusive,
     * occurrences not overlapping. An empty needle occurs nowhere.
     */
    public static java.util.List<org.apache.commons.math3.util.Pair<Integer, Integer>> findMatches(final String text, final String needle) {
        final java.util.List<org.apache.commons.math3.util.Pair<Integer, Integer>> matches = new java.util.ArrayList<>();
        if (needle.isEmpty())
            return matches;
        // The next search starts after the whole match, so "aa" in "aaaa" gives (0,2) and (2,4),
        // not (1,3).
        for (int i = text.indexOf(needle); i >= 0; i = text.indexOf(needle, i + needle.length()))
            matches.add(new org.apache.commons.math3.util.Pair<>(i, i + needle.length()));
        return matches;
    }

    /** The start/end offsets (end exclusive) of each occurrence of the needle in the text. */
    public static java.util.List<org.apache.commons.math3.util.Pair<Integer, Integer>> findOccurrences(final String text, final String needle) {
        return findMatches(text, needle);
    }

    /** The share (0..1) as a whole percentage, for example 0.75 gives "75%". */
    public static String formatPercentage(final double share) {
        // Math.round rounds half up, so 0.125 gives "13%". Values outside 0..1 are not clamped.
        return Math.round(share * 100) + "%";
    }

    /** The value's text, or null for null. */
    public static String asString(final Object value) {
        return value == null ? null : value.toString();
    }

    /** The items' texts joined as in a sentence: "A", "A and B", "A, B and C". */
    public static <T> String joinNaturally(final java.util.Collection<? extends T> items, final java.util.function.Function<? super T, String> text) {
        final java.util.List<String> texts = items.stream().map(text).collect(java.util.stream.Collectors.toList());
        if (texts.size() <= 1) {
            // No items give "", and one item gives its text alone.
            return String.join("", texts);
        }
        // There is no comma before "and": four items give "A, B, C and D".
        return String.join(", ", texts.subList(0, texts.size() - 1)) + " and " + texts.get(texts.size() - 1);
    }
}
