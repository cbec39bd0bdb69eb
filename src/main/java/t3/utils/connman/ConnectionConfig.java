package t3.utils.connman;

import java.util.UUID;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoDatabase;

/**
 * An open MongoDB connection: the saved connection it was opened for and the driver client that
 * talks to the servers, through an SSH tunnel when the connection has one. Closing it closes the
 * client and the tunnel.
 */
public class ConnectionConfig implements AutoCloseable {

    private final ConnectionInfo profile;
    private final MongoClient client;
    private final SshTunnel tunnel;
    /**
     * Starts open; close sets it to false once, so a second close does nothing.
     */
    private volatile boolean open = true;

    public ConnectionConfig(ConnectionInfo profile, MongoClient client) {
        this(profile, client, null);
    }

    public ConnectionConfig(ConnectionInfo profile, MongoClient client, SshTunnel tunnel) {
        this.profile = profile;
        this.client = client;
        this.tunnel = tunnel;
    }

    public UUID getId() {
        return profile.getId();
    }

    /** The saved connection this one was opened for. */
    public ConnectionInfo getProfile() {
        return profile;
    }

    /** The saved connection this one was opened for (as {@link #getProfile()}). */
    public ConnectionInfo getConnectionInfo() {
        return profile;
    }

    /** The names of the databases on the server, as the server lists them. */
    public java.util.List<String> getDatabaseNames() {
        // Queries the server on each call.
        return client.listDatabaseNames().into(new java.util.ArrayList<>());
    }

    /**
     * Loads the collection names of the database in the background, sorted; the "system."
     * collections only when {@code includeSystem} is true.
     */
    public java.util.concurrent.CompletableFuture<java.util.List<String>> loadCollections(String database, boolean includeSystem) {
        // With no executor given, this runs on the common ForkJoin pool, and a driver failure
        // completes the future exceptionally. For example, "system.views" is dropped unless
        // includeSystem is true.
        return java.util.concurrent.CompletableFuture.supplyAsync(() -> client.getDatabase(database).listCollectionNames()
                .into(new java.util.ArrayList<String>()).stream()
                .filter(name -> includeSystem || !name.startsWith("system.")).sorted()
                .collect(java.util.stream.Collectors.toList()));
    }

    /** The options the connection was opened with (those of the profile). */
    public ConnectionSettings getSettings() {
        return profile;
    }

    public MongoDatabase getDatabase(String name) {
        return client.getDatabase(name);
    }

    /** The servers of the connection, in connection order. */
    public java.util.List<com.mongodb.ServerAddress> getServers() {
        return profile.getHosts();
    }

    /** The user the connection logs in as, or null when it logs in as no one. */
    public t3.utils.auth.users.DatabaseUser getUser() {
        // A blank user name means the connection logs in as no one; the user's database is the
        // profile's auth source.
        return org.apache.commons.lang3.StringUtils.isBlank(profile.getUsername()) ? null
                : new t3.utils.auth.users.DatabaseUser(profile.getUsername(), profile.getAuthSource());
    }

    /** The driver client of the connection. */
    public MongoClient getClient() {
        return client;
    }

    /**
     * Filled by the first isAtLeast call and reused after that, so buildInfo is normally asked
     * once per connection.
     */
    private volatile t3.utils.connman.version.NamespaceLimitKey serverVersion;

    /** Whether the server's MongoDB version is at least the given one (asked once, by buildInfo). */
    public boolean isAtLeast(t3.utils.connman.version.NamespaceLimitKey version) {
        if (serverVersion == null) {
            serverVersion = t3.utils.connman.version.NamespaceLimitKey.parse(client.getDatabase("admin")
                    .runCommand(new org.bson.Document("buildInfo", 1)).getString("version"));
        }
        return serverVersion.compareTo(version) >= 0;
    }

    /**
     * Whether documents of the collection may be changed: never on a read-only connection, and
     * never through a view ({@code viewName} not null), as MongoDB views are read-only.
     */
    public boolean isWritable(String collectionName, String viewName) {
        return !profile.isReadOnly() && viewName == null;
    }

    /** The roles and privileges of the connected user, or null when the server tells none. */
    public t3.utils.auth.model.AuthInfo getAuthInfo() {
        return t3.utils.auth.model.AuthInfo.read(client);
    }

    public boolean isOpen() {
        return open;
    }

    /** Closes the driver client and the SSH tunnel; closing again does nothing. */
    @Override
    public void close() {
        if (open) {
            // Marked closed first, so a second close does nothing even if this one throws.
            open = false;
            client.close();
            // The tunnel is closed after the client that used it.
            if (tunnel != null) {
                tunnel.close();
            }
        }
    }
}
