package t3.utils.connman;

/**
 * Reads the authentication of a connection from its auth string; the modes are the
 * {@link AuthMechanism}s, whose default is no authentication.
 */
final class AuthMode {

    private AuthMode() {
    }

    /**
     * Follows the same rules as AuthMechanism.fromAuthString: blank or unknown input gives NONE.
     */
    static AuthMechanism fromAuthString(String authString) {
        return AuthMechanism.fromAuthString(authString);
    }
}
