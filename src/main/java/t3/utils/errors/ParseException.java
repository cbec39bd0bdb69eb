package t3.utils.errors;

/**
 * Thrown when text (such as a JSON document or query) cannot be parsed.
 */
public class ParseException extends Exception {

    /**
     * Fixed, because the class is Serializable through Throwable.
     */
    private static final long serialVersionUID = 1L;

    public ParseException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
