package t3.utils.connman;

/**
 * The outcome of opening an SQL database connection, as far as the connection tree shows it.
 */
public interface ConnectionResult {

    /** Whether the connection logged in with a user name and password. */
    boolean usesUserAuth();
}
