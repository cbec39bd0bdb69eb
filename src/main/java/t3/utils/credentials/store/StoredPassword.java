package t3.utils.credentials.store;

/**
 * A password kept for a connection, with whether it is the password of a user login.
 */
public class StoredPassword {

    private final char[] password;
    private final boolean userAuth;

    public StoredPassword(char[] password, boolean userAuth) {
        // Copied, and a null password becomes an empty array, so the caller may clear its own
        // array.
        this.password = password == null ? new char[0] : password.clone();
        this.userAuth = userAuth;
    }

    /** A copy of the password. */
    public char[] getPassword() {
        // A fresh copy on each call, so clearing it leaves the kept password intact.
        return password.clone();
    }

    /** Whether the password belongs to a user login (rather than, e.g., a key file). */
    public boolean isUserAuth() {
        return userAuth;
    }
}
