package t3.utils.connman.auth;

/**
 * The secret part of a login, supplied next to a connection when it is opened: user name,
 * password and the database the user is defined in.
 */
public class Credentials {

    private final String username;
    private final char[] password;
    private final String authSource;

    public Credentials(String username, char[] password, String authSource) {
        this.username = username;
        // Copied so the caller can clear its array without touching this one; a null password
        // becomes an empty array.
        this.password = password == null ? new char[0] : password.clone();
        this.authSource = authSource;
    }

    public String getUsername() {
        return username;
    }

    /** A copy of the password; the caller should clear it after use. */
    public char[] getPassword() {
        // A fresh copy on each call, so clearing it leaves the kept password intact.
        return password.clone();
    }

    public String getAuthSource() {
        return authSource;
    }
}
