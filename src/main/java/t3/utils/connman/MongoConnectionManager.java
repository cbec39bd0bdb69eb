package t3.utils.connman;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.eclipse.jface.action.Action;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.WriteConcern;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.ClusteredIndexOptions;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CreateCollectionOptions;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.InsertManyOptions;
import com.mongodb.client.model.ReplaceOptions;
import com.mongodb.client.model.TimeSeriesOptions;
import com.mongodb.client.model.ValidationOptions;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.ConnectionTreeView;
import app.eldanex.gui.NewConnectionDialog;
import app.explorer.tree.ResourceSource;
import app.utils.View;
import t3.eldanex.gui.commands.Command;
import t3.eldanex.gui.query.options.QueryOptions;
import t3.utils.actions.ActionId;
import t3.utils.connman.auth.Credentials;
import t3.utils.editing.InsertOptions;
import t3.utils.editing.Mode;
import t3.utils.editing.Value;
import t3.utils.groups.ActionGroup;
import t3.utils.panels.Panel;
import t3.utils.session.Session;
import t3.utils.tree.CollectionSpec;
import t3.utils.tree.InputValidator;
import t3.utils.tree.Listener;
import t3.utils.tree.Options;

/**
 * The manager of the MongoDB connections, one per run: keeps the saved connections in a
 * {@link ConnectionRegistry}, opens a driver client per open connection, lists what the servers
 * hold (databases, collections, views, GridFS buckets, indexes) and runs queries and commands on
 * them. The listeners (the connection tree) are told when a connection opens, closes or changes.
 * Members of the interfaces that this program doesn't use throw an
 * UnsupportedOperationException saying so.
 */
public class MongoConnectionManager implements app.eldanex.gui.ConnectionManager, ConnectionManager, ResourceSource {

    /** How long the driver looks for a server before giving up. */
    private static final long SERVER_SELECTION_TIMEOUT_MS = 10_000;

    /**
     * Set by getInstance and by every constructor call, so the manager built last is the one
     * returned.
     */
    private static MongoConnectionManager instance;

    private final ConnectionRegistry registry;
    private final List<ConnectionInfo> saved;
    /**
     * Holds only connections whose ping succeeded, keyed by the saved connection's id.
     */
    private final Map<UUID, ConnectionConfig> open = new ConcurrentHashMap<>();
    /**
     * Logins and SSH secrets stay in these maps; writeRegistry saves only the saved connection
     * list.
     */
    private final Map<UUID, Credentials> credentials = new ConcurrentHashMap<>();
    private final Map<UUID, SshTunnel.Secret> sshSecrets = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so a listener may add or remove listeners while fireChanged iterates.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<InputValidator> validators = new CopyOnWriteArrayList<>();
    private final Session session = new Session();
    /**
     * A cached pool grows one thread per concurrent task. Daemon threads keep a pending open from
     * holding the JVM at exit.
     */
    private final ListeningExecutorService executor = MoreExecutors.listeningDecorator(
            Executors.newCachedThreadPool(r -> {
                final Thread t = new Thread(r, "connections");
                t.setDaemon(true);
                return t;
            }));
    /**
     * Volatile because the UI thread and pool threads read and write these without a lock.
     */
    private volatile ConnectionConfig activeConnection;
    private volatile Options options = new Options();
    private volatile Mode mode;

    /** The manager of the user's saved connections, created on first use. */
    public static synchronized MongoConnectionManager getInstance() {
        if (instance == null) {
            // Synchronized, so two threads calling this first cannot build two managers and load
            // the registry twice.
            instance = new MongoConnectionManager(new ConnectionRegistry());
        }
        return instance;
    }

    /** A manager over the given registry; it becomes the one {@link #getInstance()} returns. */
    public MongoConnectionManager(ConnectionRegistry registry) {
        this.registry = registry;
        // Copy-on-write, so readers can iterate while a pool thread saves or deletes.
        this.saved = new CopyOnWriteArrayList<>(registry.load());
        // Same lock as getInstance, so a concurrent first getInstance cannot overwrite this
        // instance.
        synchronized (MongoConnectionManager.class) {
            instance = this;
        }
    }

    // ---- saved connections

    /** The saved connections, in the order they were saved. */
    public List<ConnectionInfo> getSavedConnections() {
        // An immutable snapshot: it throws on changes and does not follow later saves.
        return List.copyOf(saved);
    }

    /** The settings of the open and the saved connections, by id. */
    public Map<UUID, ConnectionInfo> getManager() {
        final Map<UUID, ConnectionInfo> byId = new LinkedHashMap<>();
        // Open entries go in first and saved ones overwrite them, so for the same id the saved
        // settings win. An open, unsaved connection keeps its profile.
        open.values().forEach(c -> byId.put(c.getId(), c.getProfile()));
        saved.forEach(c -> byId.put(c.getId(), c));
        return byId;
    }

    /** The saved connection of that id, or null. */
    public ConnectionInfo getSavedConnection(UUID id) {
        // A null id gives null, since no saved id equals null.
        return saved.stream().filter(c -> c.getId().equals(id)).findFirst().orElse(null);
    }

    /** Saves a new connection or replaces the saved one of the same id, and writes the registry. */
    public void saveConnection(ConnectionInfo connection) {
        final ConnectionInfo old = getSavedConnection(connection.getId());
        if (old == null) {
            saved.add(connection);
        } else {
            // Replacing in place keeps the connection at its position in the saved order.
            saved.set(saved.indexOf(old), connection);
        }
        // May throw UncheckedIOException; by then the list in memory has already changed.
        writeRegistry();
        // Null asks the listeners to reload everything, not one connection.
        fireChanged(null);
    }

    /** Closes the connection if it is open, removes it from the saved ones and writes the registry. */
    public void deleteConnection(UUID id) {
        // Closed first, so the listeners see the close while the connection is still saved.
        closeConnection(id);
        saved.removeIf(c -> c.getId().equals(id));
        // Drops the kept login and SSH secret, so nothing of the deleted connection stays in
        // memory.
        credentials.remove(id);
        sshSecrets.remove(id);
        writeRegistry();
        fireChanged(null);
    }

    /** The error message of the validators for a connection name, or null when it is valid. */
    public String validateName(String name) {
        if (StringUtils.isBlank(name)) {
            return "Enter a name for the connection.";
        }
        // The first non-null message wins, so the order validators were registered in decides
        // which one is shown.
        return validators.stream().map(v -> v.isValid(name)).filter(m -> m != null).findFirst().orElse(null);
    }

    private void writeRegistry() {
        try {
            registry.save(saved);
        } catch (IOException e) {
            // Wrapped as unchecked, so save and delete callers need no throws clause.
            throw new UncheckedIOException("Cannot save the connections to " + registry.getFile(), e);
        }
    }

    // ---- opening and closing

    /**
     * Opens the saved connection with the credentials (null: the ones kept in memory, else the saved user name, no password) and
     * checks that a server answers; the driver's exception tells why it failed. An open connection
     * is returned as it is.
     */
    public ConnectionConfig open(ConnectionInfo info, Credentials login) {
        final ConnectionConfig existing = open.get(info.getId());
        // A config in the map that is no longer open is replaced by a new client below.
        if (existing != null && existing.isOpen()) {
            return existing;
        }
        // Without servers the driver's default ServerAddress is used; the copy keeps later changes
        // to info out of this client.
        final List<ServerAddress> hosts = info.getHosts().isEmpty() ? List.of(new ServerAddress()) : List.copyOf(info.getHosts());
        // Built only when TLS is on; a plain connection passes a null context.
        final javax.net.ssl.SSLContext sslContext = info.isSsl() ? NewConnectionDialog.sslContextOf(info) : null;
        final MongoClientSettings.Builder settings = MongoClientSettings.builder()
                .applyToClusterSettings(b -> b.hosts(hosts).serverSelectionTimeout(SERVER_SELECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS))
                .applyToSocketSettings(b -> b.connectTimeout((int) SERVER_SELECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS))
                .applyToSslSettings(b -> b.enabled(info.isSsl()).context(sslContext)
                        .invalidHostNameAllowed(info.isSsl() && NewConnectionDialog.allowsAnyHost(info)));
        // An explicit login wins over the one kept in memory.
        final MongoCredential credential = credentialOf(info, login != null ? login : credentials.get(info.getId()));
        if (credential != null) {
            settings.credential(credential);
        }
        // The tunnel leads to the first server only, so a connection over SSH uses just that
        // server.
        final SshTunnel tunnel = info.isSshEnabled() ? openTunnel(info, hosts.get(0)) : null;
        if (tunnel != null) {
            // the driver reaches the first server through the tunnel's local port
            settings.applyToClusterSettings(b -> b.hosts(List.of(new ServerAddress("127.0.0.1", tunnel.getLocalPort()))));
        }
        // Creating the client does not contact a server; the ping below does.
        final MongoClient client = MongoClients.create(settings.build());
        try {
            // The ping waits up to the selection timeout; a wrong password or an unreachable
            // server fails here.
            client.getDatabase("admin").runCommand(new Document("ping", 1));
        } catch (RuntimeException e) {
            // Client and tunnel are closed before rethrowing, so a failed attempt keeps no sockets
            // or local port open.
            client.close();
            if (tunnel != null) {
                tunnel.close();
            }
            throw e;
        }
        final ConnectionConfig config = new ConnectionConfig(info, client, tunnel);
        // Stored only after the ping succeeded.
        open.put(info.getId(), config);
        // A null login leaves the kept one as it was.
        if (login != null) {
            credentials.put(info.getId(), login);
        }
        session.connectionOpened(info.getId());
        // Listeners get this config, so the tree can reload just this connection.
        fireChanged(config);
        return config;
    }

    /** Opens the SSH tunnel of the connection to the server; a refused secret is forgotten, so that the next connect asks again. */
    private SshTunnel openTunnel(ConnectionInfo info, ServerAddress server) {
        try {
            return new SshTunnel(info, server, sshSecrets.get(info.getId()));
        } catch (IOException e) {
            // Every IOException from the tunnel drops the kept secret.
            sshSecrets.remove(info.getId());
            throw new UncheckedIOException(e.getMessage(), e);
        }
    }

    private static MongoCredential credentialOf(ConnectionInfo info, Credentials login) {
        // A blank user name in the login falls back to the saved one.
        final String user = login != null && StringUtils.isNotBlank(login.getUsername()) ? login.getUsername() : info.getUsername();
        final AuthMechanism mechanism = info.getAuthMechanism();
        // X.509, AWS and OIDC may work without a user name; for the other mechanisms no user means
        // no credential at all.
        if (StringUtils.isBlank(user) && mechanism != AuthMechanism.X509 && mechanism != AuthMechanism.MONGODB_AWS && mechanism != AuthMechanism.OIDC) {
            return null;
        }
        // Auth database order: the login's, the saved auth source, the default database, then
        // "admin".
        final String source = StringUtils.firstNonBlank(login == null ? null : login.getAuthSource(),
                info.getAuthSource(), info.getDatabase(), "admin");
        // Without a login the password is empty; only the saved user name is used.
        final char[] password = login == null ? new char[0] : login.getPassword();
        switch (mechanism) {
        case SHA1: return MongoCredential.createScramSha1Credential(user, source, password);
        case SHA256: return MongoCredential.createScramSha256Credential(user, source, password);
        // A blank user name becomes null, which the driver accepts for X.509.
        case X509: return MongoCredential.createMongoX509Credential(StringUtils.trimToNull(user));
        // LDAP always authenticates against $external, whatever source was worked out above.
        case LDAP: return MongoCredential.createPlainCredential(user, "$external", password);
        case KERBEROS: return MongoCredential.createGSSAPICredential(user);
        // An empty password is passed as null rather than as an empty array.
        case MONGODB_AWS: return MongoCredential.createAwsCredential(StringUtils.trimToNull(user), password.length == 0 ? null : password);
        case OIDC: throw new UnsupportedOperationException("The MongoDB driver of this build has no OIDC authentication.");
        // NONE and any other mechanism let the driver negotiate the mechanism with the server.
        default: return MongoCredential.createCredential(user, source, password);
        }
    }

    /** The login kept in memory for the saved connection of that id (never written), or null. */
    public Credentials getCredentials(UUID id) {
        return credentials.get(id);
    }

    /** Keeps the login in memory for the connection of that id; it is used when the connection is opened without one. Null forgets it. */
    public void setCredentials(UUID id, Credentials login) {
        if (login == null) {
            credentials.remove(id);
        } else {
            credentials.put(id, login);
        }
    }

    /** The SSH password, or private key file and passphrase, kept in memory for the connection of that id (never written), or null. */
    public SshTunnel.Secret getSshSecret(UUID id) {
        return sshSecrets.get(id);
    }

    /** Keeps the SSH secret in memory for the connection of that id; its tunnel logs in with it. */
    public void setSshSecret(UUID id, SshTunnel.Secret secret) {
        // ConcurrentHashMap rejects null, so a null secret throws NullPointerException here,
        // unlike setCredentials.
        sshSecrets.put(id, secret);
    }

    /** Closes the open connection of that id; nothing happens when it is not open. */
    public void closeConnection(UUID id) {
        // remove makes only one caller get the config, so it is closed and announced once even
        // when two threads close the same id.
        final ConnectionConfig config = open.remove(id);
        if (config != null) {
            config.close();
            session.connectionClosed(id);
            // Clears the active connection only when it is this very config.
            if (activeConnection == config) {
                activeConnection = null;
            }
            fireChanged(config);
        }
    }

    /** Closes and opens the connection again with the same credentials; the tree reloads it. */
    public ConnectionConfig reopen(UUID id) {
        // The saved settings come first; a connection that is open but not saved reopens with its
        // own profile.
        final ConnectionInfo info = getSavedConnection(id) != null ? getSavedConnection(id)
                : open.containsKey(id) ? open.get(id).getProfile() : null;
        if (info == null) {
            return null;
        }
        // Closing does not forget the kept login, so the reopen uses it again.
        closeConnection(id);
        return open(info, credentials.get(id));
    }

    /** The open connections, in the order they were opened. */
    public List<ConnectionConfig> getOpenConnections() {
        // The session gives the opening order; ids that were closed meanwhile map to null and are
        // dropped.
        return session.getOpenConnections().stream().map(open::get).filter(c -> c != null).collect(Collectors.toList());
    }

    @Override
    public ConnectionConfig findConnection(UUID id) {
        return open.get(id);
    }

    @Override
    public ConnectionConfig findConnection(UUID id, boolean connect) {
        return findConnectionById(id, connect);
    }

    @Override
    public ConnectionTreeView getConnectionTree() {
        // Null while the main window does not exist.
        return AppWindow.getInstance() == null ? null : AppWindow.getInstance().getConnectionTree();
    }

    /** The connection the window works on (selected in the tree), or null. */
    public ConnectionConfig getActiveConnection() {
        return activeConnection;
    }

    public void setActiveConnection(ConnectionConfig connection) {
        this.activeConnection = connection;
    }

    /**
     * Asks for a new connection (name, host, port) in a dialog of the main window and saves it;
     * when {@code connect} is true it is opened too. Null when the dialog is cancelled or the
     * connection is not opened. Call on the UI thread.
     */
    @Override
    public ConnectionConfig newConnection(boolean connect) {
        final ConnectionInfo info = NewConnectionDialog.ask(AppWindow.getInstance().getShell(), this);
        if (info == null) {
            return null;
        }
        // Saved before opening, so the new connection is kept even when the open throws.
        saveConnection(info);
        return connect ? open(info, null) : null;
    }

    @Override
    public ConnectionConfig findConnectionById(UUID id, boolean connect) {
        final ConnectionConfig config = open.get(id);
        if (config != null || !connect) {
            return config;
        }
        final ConnectionInfo info = getSavedConnection(id);
        // Opens with the kept login; an id that is not saved gives null.
        return info == null ? null : open(info, credentials.get(id));
    }

    @Override
    public ListenableFuture findConnectionByIdAsync(UUID id, boolean connect) {
        // Runs on the daemon pool; the future fails with open's exception.
        return executor.submit(() -> findConnectionById(id, connect));
    }

    @Override
    public ConnectionConfig getConnectionById(UUID id) {
        return open.get(id);
    }

    @Override
    public ConnectionConfig getConnectionByDescriptor(ConnectionInfo descriptor) {
        return open.get(descriptor.getId());
    }

    @Override
    public ConnectionConfig openConnectionFor(ConnectionInfo descriptor, Credentials login) {
        return open(descriptor, login);
    }

    @Override
    public ListenableFuture closeConnectionAsync(UUID id) {
        return executor.submit(() -> closeConnection(id));
    }

    @Override
    public ListenableFuture openConnectionAsync(ConnectionInfo descriptor, Credentials login) {
        return executor.submit(() -> open(descriptor, login));
    }

    /**
     * Stores the settings in the saved connection and, when it is open, opens it again with
     * them; the callback gets the open connection (null when it was not open) or the error.
     */
    @Override
    public void applyConnectionSettings(ConnectionInfo descriptor, ConnectionSettings settings, Credentials login, ConnectionCallback callback) {
        // Runs on a pool thread, so the callback is called there, not on the UI thread.
        executor.execute(() -> {
            try {
                // The new ConnectionInfo keeps the old id and name, so saveConnection replaces the
                // saved entry.
                final ConnectionInfo updated = new ConnectionInfo(settings);
                updated.setId(descriptor.getId());
                updated.setName(descriptor.getName());
                // Read before saving, because closeConnection below removes the entry.
                final boolean wasOpen = open.containsKey(descriptor.getId());
                saveConnection(updated);
                ConnectionConfig config = null;
                if (wasOpen) {
                    closeConnection(descriptor.getId());
                    config = open(updated, login != null ? login : credentials.get(descriptor.getId()));
                }
                callback.onResult(config, null);
            } catch (RuntimeException e) {
                callback.onResult(null, e);
            }
        });
    }

    @Override
    public boolean isConnected(ConnectionConfig config) {
        // Also false for an old config that a reopen has replaced in the map.
        return config != null && config.isOpen() && open.get(config.getId()) == config;
    }

    @Override
    public void setConnectionProperty(ConnectionConfig config, Object value) {
        throw new UnsupportedOperationException("Connection properties: this program doesn't use this member of the connection manager.");
    }

    /** Tells the listeners to load every open connection again. */
    @Override
    public void refreshAll() {
        fireChanged(null);
    }

    /** Deletes the saved connections (ConnectionInfo, ConnectionConfig or UUID items). */
    @Override
    public void removeConnections(List items) {
        idsOf(items).forEach(this::deleteConnection);
    }

    @Override
    public void closeConnections(List items) {
        idsOf(items).forEach(this::closeConnection);
    }

    @Override
    public void reloadConnections(List items) {
        idsOf(items).forEach(this::reopen);
    }

    /**
     * Ids of UUID, ConnectionInfo and ConnectionConfig items, in list order; items of other types
     * are skipped.
     */
    private static List<UUID> idsOf(List<?> items) {
        final List<UUID> ids = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof UUID) {
                ids.add((UUID) item);
            } else if (item instanceof ConnectionInfo) {
                ids.add(((ConnectionInfo) item).getId());
            } else if (item instanceof ConnectionConfig) {
                ids.add(((ConnectionConfig) item).getId());
            }
        }
        return ids;
    }

    /** Adds a check of connection names (see {@link #validateName}). */
    @Override
    public void registerValidator(InputValidator validator) {
        validators.add(validator);
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void fireChanged(Object element) {
        // Runs on the caller's thread, which is a pool thread for the async methods.
        listeners.forEach(l -> l.treeChanged(element));
    }

    // ---- what the servers hold

    /** The names of the databases the user may see; the connection's database when listing is refused. */
    public List<String> listDatabaseNames(ConnectionConfig connection) {
        try {
            // authorizedDatabasesOnly lets a user without the listDatabases privilege see the
            // databases they may use.
            return connection.getClient().listDatabases().nameOnly(true).authorizedDatabasesOnly(true)
                    .map(d -> d.getString("name")).into(new ArrayList<>());
        } catch (com.mongodb.MongoCommandException e) {
            // Without a default database there is nothing to fall back on, so the refusal is
            // rethrown.
            if (StringUtils.isBlank(connection.getSettings().getDatabase())) {
                throw e;
            }
            // A mutable list, like the one the normal path returns.
            return new ArrayList<>(List.of(connection.getSettings().getDatabase()));
        }
    }

    /** The collection infos ({name, type, options}) of the database, sorted by name. */
    public List<Document> listCollections(ConnectionConfig connection, String database) {
        final List<Document> infos = connection.getDatabase(database).listCollections().into(new ArrayList<>());
        // String.compareTo sorts upper case before lower case: "Zeta" comes before "alpha".
        infos.sort((a, b) -> a.getString("name").compareTo(b.getString("name")));
        return infos;
    }

    /** The names of the views of the database. */
    public List<String> listViews(ConnectionConfig connection, String database) {
        return listCollections(connection, database).stream().filter(d -> "view".equals(d.getString("type")))
                .map(d -> d.getString("name")).collect(Collectors.toList());
    }

    /** The GridFS buckets of the database: the prefixes that have both "prefix.files" and "prefix.chunks". */
    public List<String> listBuckets(ConnectionConfig connection, String database) {
        return bucketsOf(listCollections(connection, database).stream().map(d -> d.getString("name")).collect(Collectors.toList()));
    }

    /** The GridFS bucket names among the collection names. */
    public static List<String> bucketsOf(Collection<String> collectionNames) {
        // For example, "fs.files", "fs.chunks" and "img.files" give ["fs"]; "img" has no
        // "img.chunks".
        return collectionNames.stream().filter(n -> n.endsWith(".files"))
                .map(n -> n.substring(0, n.length() - ".files".length()))
                .filter(p -> collectionNames.contains(p + ".chunks")).collect(Collectors.toList());
    }

    /** The index documents ({name, key, ...}) of the collection. */
    public List<Document> listIndexes(ConnectionConfig connection, String database, String collection) {
        return connection.getDatabase(database).getCollection(collection).listIndexes().into(new ArrayList<>());
    }

    /** Runs a database command and returns the server's answer. */
    public Document runCommand(ConnectionConfig connection, String database, Bson command) {
        return connection.getDatabase(database).runCommand(command);
    }

    private ConnectionConfig requireActive() {
        final ConnectionConfig connection = activeConnection;
        // A selected connection that has since closed counts as none.
        if (connection == null || !connection.isOpen()) {
            throw new IllegalStateException("No connection is selected.");
        }
        return connection;
    }

    /**
     * Creates the collection on the active connection. {@code option} is the validator as JSON
     * (blank: none), {@code command} a command run on the database after the creation (null:
     * none), {@code wcOpt} the write concern of that command, {@code all} whether the validator
     * applies to all documents (strict) or only to valid ones (moderate), {@code lifetime} the
     * expiry of a time series in seconds (0: none), {@code collation} a locale (blank: none).
     */
    @Override
    public void createCollection(CollectionSpec spec, String option, boolean capped, long maxSizeMB, long maxDocs, String compressor, Command command, Optional wcOpt, boolean all, long lifetime, TimeSeriesOptions series, ClusteredIndexOptions clustered, String collation) {
        final MongoDatabase database = requireActive().getDatabase(spec.getDatabase());
        final CreateCollectionOptions create = new CreateCollectionOptions().capped(capped);
        if (capped) {
            // Megabytes to bytes: 5 gives 5 242 880. Only capped collections get a size and a
            // document limit.
            create.sizeInBytes(maxSizeMB * 1024 * 1024);
            // Zero or less means no document limit.
            if (maxDocs > 0) {
                create.maxDocuments(maxDocs);
            }
        }
        if (StringUtils.isNotBlank(compressor)) {
            // Sets the WiredTiger block compressor: "zstd" gives "block_compressor=zstd".
            create.storageEngineOptions(new Document("wiredTiger", new Document("configString", "block_compressor=" + compressor)));
        }
        if (StringUtils.isNotBlank(option)) {
            create.validationOptions(new ValidationOptions().validator(Document.parse(option))
                    .validationLevel(all ? com.mongodb.client.model.ValidationLevel.STRICT : com.mongodb.client.model.ValidationLevel.MODERATE));
        }
        if (series != null) {
            create.timeSeriesOptions(series);
            // The expiry applies only to a time series; otherwise lifetime is not used.
            if (lifetime > 0) {
                create.expireAfter(lifetime, TimeUnit.SECONDS);
            }
        }
        if (clustered != null) {
            create.clusteredIndexOptions(clustered);
        }
        if (StringUtils.isNotBlank(collation)) {
            create.collation(Collation.builder().locale(collation).build());
        }
        database.createCollection(spec.getCollection(), create);
        if (command != null) {
            // The write concern applies only to this follow-up command, not to the creation. If
            // the command fails, the collection stays created.
            final MongoDatabase target = wcOpt != null && wcOpt.isPresent() ? database.withWriteConcern((WriteConcern) wcOpt.get()) : database;
            target.runCommand(command.toDocument());
        }
        // Lets the tree reload the active connection.
        fireChanged(activeConnection);
    }

    @Override
    public void dropCollection(CollectionSpec spec) {
        requireActive().getDatabase(spec.getDatabase()).getCollection(spec.getCollection()).drop();
        fireChanged(activeConnection);
    }

    /** Sets the tree's display options; the listeners show the tree again. */
    @Override
    public void applyOptions(Options options) {
        this.options = options;
        fireChanged(null);
    }

    public Options getOptions() {
        return options;
    }

    @Override
    public void deleteItems(List items) {
        throw new UnsupportedOperationException("Deleting tree items: this program doesn't use this member of the connection manager.");
    }

    @Override
    public void copyItems(List items) {
        throw new UnsupportedOperationException("Copying tree items: this program doesn't use this member of the connection manager.");
    }

    @Override
    public void setItemsEnabled(List items, boolean enable) {
        throw new UnsupportedOperationException("Enabling tree items: this program doesn't use this member of the connection manager.");
    }

    // ---- queries, commands and edits

    /**
     * Runs a find on the collection: {@code query} is the filter as JSON when {@code filter} is
     * true (otherwise all documents match), the options give skip, limit, sort and projection.
     * Each document goes to the callback until it returns Boolean.FALSE; onComplete gets the
     * number of documents passed on.
     */
    @Override
    public void runQuery(ConnectionConfig connection, String schema, String table, QueryOptions queryOptions, boolean filter, String query, Function callback, Consumer onComplete) {
        final MongoCollection<Document> collection = connection.getDatabase(schema).getCollection(table);
        // With filter off or a blank query, every document matches.
        final FindIterable<Document> find = collection.find(filter && StringUtils.isNotBlank(query) ? Document.parse(query) : new Document());
        if (queryOptions != null) {
            // The driver treats a limit of 0 as no limit.
            find.skip(queryOptions.getSkip()).limit(queryOptions.getLimit());
            if (StringUtils.isNotBlank(queryOptions.getSort())) {
                find.sort(Document.parse(queryOptions.getSort()));
            }
            if (StringUtils.isNotBlank(queryOptions.getProjection())) {
                find.projection(Document.parse(queryOptions.getProjection()));
            }
        }
        final int count = feed(find, callback);
        if (onComplete != null) {
            onComplete.accept(count);
        }
    }

    @SuppressWarnings("unchecked")
    private static int feed(FindIterable<Document> find, Function callback) {
        // The count includes the document for which the callback returned FALSE.
        int count = 0;
        for (Document document : find) {
            count++;
            // Any other result, null included, goes on to the next document.
            if (Boolean.FALSE.equals(callback.apply(document))) {
                break;
            }
        }
        return count;
    }

    @Override
    public void runFunction(ConnectionConfig node, String functionOptions, String function, String params, Function callback) {
        throw new UnsupportedOperationException("Running stored functions: this program doesn't use this member of the connection manager.");
    }

    /** Passes every document of the collection to the callback until it returns Boolean.FALSE. */
    @Override
    public void fetchRows(ConnectionConfig connection, String schema, String table, Function callback) {
        feed(connection.getDatabase(schema).getCollection(table).find(), callback);
    }

    /** Runs the command on the database and passes the server's answer to the callback. */
    @Override
    @SuppressWarnings("unchecked")
    public void executeCommand(ConnectionConfig connection, String schema, String table, Command command, Consumer callback) {
        final Document result = connection.getDatabase(schema).runCommand(command.toDocument());
        if (callback != null) {
            callback.accept(result);
        }
    }

    @Override
    public t3.utils.document.Document getDocument(String id) {
        throw new UnsupportedOperationException("Reading a document by id: this program doesn't use this member of the connection manager.");
    }

    @Override
    public Session getSession() {
        return session;
    }

    /** The actions on connections: new connection and the connection manager. */
    @Override
    public ActionGroup getActionGroup() {
        final ActionGroup group = new ActionGroup("Connections");
        group.add(new Action("New Connection...") {
            @Override
            public void run() {
                AppWindow.getInstance().newConnection();
            }
        });
        group.add(new Action("Connection Manager...") {
            @Override
            public void run() {
                AppWindow.getInstance().openConnectionManager();
            }
        });
        return group;
    }

    @Override
    public Panel getPanel() {
        throw new UnsupportedOperationException("The connection manager panel: this program doesn't use this member of the connection manager.");
    }

    @Override
    public View createView(t3.utils.document.DocumentRef ref) {
        throw new UnsupportedOperationException("Document views: this program doesn't use this member of the connection manager.");
    }

    @Override
    public boolean tryInsert(ConnectionConfig connection, String database, String collection, Mode editMode, String id, int size, int pos, InsertOptions insertOptions, int timeoutSecs) {
        throw new UnsupportedOperationException("Document editing: this program doesn't use this member of the connection manager.");
    }

    @Override
    public boolean tryUpdate(ConnectionConfig connection, String database, String collection, Mode editMode, String id, int size, int pos, InsertOptions insertOptions, int timeoutSecs) {
        throw new UnsupportedOperationException("Document editing: this program doesn't use this member of the connection manager.");
    }

    @Override
    public boolean tryInsertWithFlag(ConnectionConfig connection, String database, String collection, Mode editMode, String id, boolean node, int size, int pos, InsertOptions insertOptions, int timeoutSecs) {
        throw new UnsupportedOperationException("Document editing: this program doesn't use this member of the connection manager.");
    }

    @Override
    public boolean tryUpdateWithFlag(ConnectionConfig connection, String database, String collection, Mode editMode, String id, boolean node, int size, int pos, InsertOptions insertOptions, int timeoutSecs) {
        throw new UnsupportedOperationException("Document editing: this program doesn't use this member of the connection manager.");
    }

    /** Inserts the documents (org.bson.Document items) into the collection. */
    @Override
    public void insertItems(ConnectionConfig connection, String database, String collection, Mode editMode, List items, String id) {
        insertRows(connection, database, collection, editMode, items);
    }

    /** Inserts the documents (org.bson.Document items) into the collection, in order. */
    @Override
    @SuppressWarnings("unchecked")
    public void insertRows(ConnectionConfig connection, String database, String collection, Mode editMode, List rows) {
        if (!rows.isEmpty()) {
            // Ordered: the insert stops at the first failing document, and the ones before it stay
            // inserted.
            writable(connection, database, collection).insertMany((List<Document>) rows, new InsertManyOptions().ordered(true));
        }
    }

    /**
     * Replaces each document (org.bson.Document items) by its _id; {@code partial} sets only the
     * given fields instead of replacing the whole document, {@code force} inserts documents that
     * do not exist yet.
     */
    @Override
    public void replaceRows(ConnectionConfig connection, String database, String collection, Mode editMode, List items, boolean partial, boolean force) {
        final MongoCollection<Document> target = writable(connection, database, collection);
        for (Object item : items) {
            final Document document = (Document) item;
            // A document without _id gives a filter on _id equal to null.
            final Bson byId = Filters.eq("_id", document.get("_id"));
            if (partial) {
                // A copy, so the caller's document keeps its _id; _id is left out of $set because
                // it cannot change.
                final Document fields = new Document(document);
                fields.remove("_id");
                target.updateOne(byId, new Document("$set", fields), new com.mongodb.client.model.UpdateOptions().upsert(force));
            } else {
                target.replaceOne(byId, document, new ReplaceOptions().upsert(force));
            }
        }
    }

    private static MongoCollection<Document> writable(ConnectionConfig connection, String database, String collection) {
        // Checked once per call, before any document is written.
        if (!connection.isWritable(collection, null)) {
            throw new IllegalStateException("The connection is read-only.");
        }
        return connection.getDatabase(database).getCollection(collection);
    }

    @Override
    public void setValue(ConnectionConfig connection, String database, String collection, Mode editMode, Value value) {
        throw new UnsupportedOperationException("Value editing: this program doesn't use this member of the connection manager.");
    }

    @Override
    public void setValueWithComment(ConnectionConfig connection, String database, String collection, Mode editMode, Value value, String prompt) {
        throw new UnsupportedOperationException("Value editing: this program doesn't use this member of the connection manager.");
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    @Override
    public boolean tryReplaceValue(ConnectionConfig connection, String database, String collection, Mode editMode, Value value, String prompt) {
        throw new UnsupportedOperationException("Value editing: this program doesn't use this member of the connection manager.");
    }

    /** Closes every open connection. */
    @Override
    public void clear() {
        // Works on a snapshot of the ids, because closeConnection removes them from the map.
        new ArrayList<>(open.keySet()).forEach(this::closeConnection);
    }

    @Override
    public void openSqlConnections() {
        new SqlConnectionsDialog(AppWindow.getInstance().getShell(), SqlConnectionManager.getInstance()).open();
    }

    /** The saved connections. */
    @Override
    public Collection getItems() {
        return getSavedConnections();
    }

    @Override
    public boolean isEnabled(ActionId id) {
        throw new UnsupportedOperationException("Action states: this program doesn't use this member of the connection manager.");
    }

    @Override
    public List getItemsFor(ActionId id) {
        throw new UnsupportedOperationException("Action states: this program doesn't use this member of the connection manager.");
    }

    /** The open connections by saved connection id (a copy). */
    public Map<UUID, ConnectionConfig> getOpenConnectionMap() {
        // A copy: later opens and closes do not change it, and changes to it do not reach the
        // manager.
        return new LinkedHashMap<>(open);
    }
}
