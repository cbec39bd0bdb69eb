package app.utils.document;

/**
 * A text-matching method applied to a field's searchable text, e.g. "contains" or "find all
 * occurrences": apply(needle, text) gives the method's result.
 */
@FunctionalInterface
public interface TextMatcher {
    /**
     * Needle first, then the text searched in; the order matters.
     */
    Object apply(String needle, String text);
}
