package t3.utils.connman.model;

/**
 * A connection to one server of a deployment (for example one member of a replica set); it is a
 * child node of the deployment in the connection tree and is named "host:port".
 */
public class ServerConnection implements Connection {

    private final String host;
    private final int port;

    public ServerConnection(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String getDisplayName() {
        // For example host "db1" and port 27017 give "db1:27017"; both fields are final, so the
        // name never changes.
        return host + ":" + port;
    }
}
