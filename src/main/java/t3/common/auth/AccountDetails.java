package t3.common.auth;

/**
 * The signed-in user's account, as the account service gives it.
 */
public final class AccountDetails {

    private final String email;

    /**
     * The email is kept as given, with no check for null or empty.
     */
    public AccountDetails(final String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
