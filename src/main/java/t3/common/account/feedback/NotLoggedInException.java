package t3.common.account.feedback;

/**
 * Thrown when a request needs a signed-in account and nobody is signed in.
 */
public class NotLoggedInException extends Exception {
    /**
     * Fixed serialization version of this exception.
     */
    private static final long serialVersionUID = 1L;

    public NotLoggedInException(String message) {
        super(message);
    }
}
