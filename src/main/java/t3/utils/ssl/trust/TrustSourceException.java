package t3.utils.ssl.trust;

/**
 * Thrown when a {@link TrustSource} cannot supply its certificates.
 */
public class TrustSourceException extends Exception {

    /**
     * The message names the failing source; the cause keeps the underlying error.
     */
    public TrustSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
