package t3.utils.am;

/**
 * How the user logs in to the SSH server of a connection's tunnel.
 */
public enum SshAuthMethod {
    PASSWORD,
    PRIVATE_KEY
}
