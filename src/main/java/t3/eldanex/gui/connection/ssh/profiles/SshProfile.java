/*
 * Mutable holder of one SSH host, port and user; the fields are not checked, so a port's range is
 * kept only by whoever fills it.
 */
package t3.eldanex.gui.connection.ssh.profiles;

/**
 * A saved SSH profile that connections can tunnel through: host, port and user.
 */
public class SshProfile {

    private String host;
    private int port;
    private String user;

    public SshProfile(final String host, final int port, final String user) {
        this.host = host;
        this.port = port;
        this.user = user;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    /**
     * Replaces all three values together, as the profile page does on save.
     */
    public void set(final String host, final int port, final String user) {
        this.host = host;
        this.port = port;
        this.user = user;
    }
}
