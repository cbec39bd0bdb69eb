package app.utils.security.model;

import java.util.function.Consumer;

/**
 * The characters of a password (may be null for "none"), handed out only inside a callback so that
 * they are not kept in strings.
 */
public final class PasswordChars {

    private final char[] chars;

    public PasswordChars(char[] chars) {
        this(chars, false);
    }

    /** @param copy whether to keep a copy of the characters rather than the given array */
    public PasswordChars(char[] chars, boolean copy) {
        // Without copy the caller's array is shared, so its later changes show here; null stays
        // null either way.
        this.chars = copy && chars != null ? chars.clone() : chars;
    }

    /** Hands the characters (or null) to the consumer. */
    public void access(Consumer<char[]> consumer) {
        // The consumer gets the held array itself and must allow for null.
        consumer.accept(chars);
    }
}
