/*
 * Holds a fixed host name and port for a server and prints them as host:port.
 */
package app.utils.connman.model;

import t3.utils.endpoint.ConnectionEndpoint;

/**
 * A host name and port, as entered for a server.
 */
public final class HostEndpoint implements ConnectionEndpoint {

    private final String host;
    private final int port;

    public HostEndpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        // For example, host "db1" with port 27017 gives "db1:27017".
        return host + ":" + port;
    }
}
