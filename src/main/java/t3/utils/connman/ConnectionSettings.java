package t3.utils.connman;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import com.mongodb.ServerAddress;

import t3.utils.am.SshAuthMethod;

/**
 * The options of one MongoDB connection: the servers, the default and authentication databases,
 * the user name, TLS, an optional SSH tunnel and the read-only flag. {@link ConnectionInfo} adds
 * the identity of a saved connection.
 */
public class ConnectionSettings {

    /**
     * Used both as the starting SSH port and when setSshPort gets a blank string.
     */
    private static final int DEFAULT_SSH_PORT = 22;

    private final List<ServerAddress> hosts = new ArrayList<>();
    private String database = "";
    private String username = "";
    private String authSource = "";
    private boolean ssl;
    private String clientKeyFile = "";
    private String caFile = "";
    private String rootCaSource = "";
    /**
     * Null until a passphrase is set. The array given to setClientKeyPassphrase is kept as it is
     * and zeroed when it is replaced.
     */
    private char[] clientKeyPassphrase;
    private boolean clientKeyPassphraseEncrypted;
    private boolean readOnly;
    private boolean sshEnabled;
    private String sshHost = "";
    private int sshPort = DEFAULT_SSH_PORT;
    private String sshUsername = "";
    private AuthMechanism authMechanism = AuthMechanism.NONE;
    /**
     * Null means not known; nothing here gives it a default.
     */
    private TopologyType topology;
    private SshAuthMethod sshAuthMethod = SshAuthMethod.PASSWORD;
    private String colorKey = "";

    public ConnectionSettings() {
    }

    /** Copies all options of {@code other}; the passphrase array is copied too. */
    public ConnectionSettings(ConnectionSettings other) {
        // The list is new, so adding or clearing hosts here leaves other's list unchanged.
        hosts.addAll(other.hosts);
        database = other.database;
        username = other.username;
        authSource = other.authSource;
        ssl = other.ssl;
        clientKeyFile = other.clientKeyFile;
        caFile = other.caFile;
        rootCaSource = other.rootCaSource;
        // Cloned because setClientKeyPassphrase zeroes the old array; a shared array would let one
        // copy wipe the other's passphrase.
        clientKeyPassphrase = other.clientKeyPassphrase == null ? null : other.clientKeyPassphrase.clone();
        clientKeyPassphraseEncrypted = other.clientKeyPassphraseEncrypted;
        readOnly = other.readOnly;
        sshEnabled = other.sshEnabled;
        sshHost = other.sshHost;
        sshPort = other.sshPort;
        sshUsername = other.sshUsername;
        authMechanism = other.authMechanism;
        topology = other.topology;
        sshAuthMethod = other.sshAuthMethod;
        colorKey = other.colorKey;
    }

    /** The servers, in connection order; the list is live. */
    public List<ServerAddress> getHosts() {
        return hosts;
    }

    /** Adds a server unless it is already listed. */
    public void addHost(ServerAddress host) {
        // Duplicates are found by ServerAddress.equals, so adding the same host and port twice
        // keeps one entry.
        if (!hosts.contains(host)) {
            hosts.add(host);
        }
    }

    /** Replaces the servers by the single one given; a blank port means the default port 27017. */
    public void setHostAndPort(String host, String port) {
        // Cleared first so the list ends with exactly one server. A port that is not a number
        // throws NumberFormatException and leaves the list empty.
        hosts.clear();
        hosts.add(StringUtils.isBlank(port)
                ? new ServerAddress(host)
                : new ServerAddress(host, Integer.parseInt(port.trim())));
    }

    /** The servers as "host:port", comma separated; "" when there is none. */
    public String getServerName() {
        // For example, servers a on 27017 and b on 27018 give "a:27017,b:27018".
        return hosts.stream().map(ServerAddress::toString).collect(Collectors.joining(","));
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAuthSource() {
        return authSource;
    }

    public void setAuthSource(String authSource) {
        this.authSource = authSource;
    }

    public boolean isSsl() {
        return ssl;
    }

    /** A {@code null} value turns TLS off. */
    public void setSsl(Boolean ssl) {
        // Boolean.TRUE.equals treats null like FALSE, so no unboxing can throw.
        this.ssl = Boolean.TRUE.equals(ssl);
    }

    public String getClientKeyFile() {
        return clientKeyFile;
    }

    public void setClientKeyFile(String clientKeyFile) {
        this.clientKeyFile = clientKeyFile;
    }

    /** The PEM file of the CA certificates that TLS trusts (when the root CA source is a file); "" for none. */
    public String getCaFile() {
        // Null is mapped to "" because setCaFile stores whatever it is given.
        return caFile == null ? "" : caFile;
    }

    public void setCaFile(String caFile) {
        this.caFile = caFile;
    }

    /** Where TLS takes the trusted root CAs from, as RootCaSource's text ("" or unknown: its default). */
    public String getRootCaSource() {
        return rootCaSource == null ? "" : rootCaSource;
    }

    public void setRootCaSource(String rootCaSource) {
        this.rootCaSource = rootCaSource;
    }

    public char[] getClientKeyPassphrase() {
        return clientKeyPassphrase;
    }

    /** Sets the client key passphrase; {@code encrypted} says whether the key file needs it. */
    public void setClientKeyPassphrase(char[] passphrase, boolean encrypted) {
        if (clientKeyPassphrase != null) {
            // The previous passphrase is overwritten so it does not stay in memory; anyone still
            // holding that array sees only NUL characters.
            Arrays.fill(clientKeyPassphrase, '\0');
        }
        this.clientKeyPassphrase = passphrase;
        this.clientKeyPassphraseEncrypted = encrypted;
    }

    public boolean isClientKeyPassphraseEncrypted() {
        return clientKeyPassphraseEncrypted;
    }

    /** Whether the shell settings of the Preferences apply; connections have no shell settings of their own. */
    public boolean isUsingGlobalShellSettings() {
        return true;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isSshEnabled() {
        return sshEnabled;
    }

    public void setSshEnabled(boolean sshEnabled) {
        this.sshEnabled = sshEnabled;
    }

    public String getSshHost() {
        return sshHost;
    }

    public void setSshHost(String sshHost) {
        this.sshHost = sshHost;
    }

    public int getSshPort() {
        return sshPort;
    }

    /** A blank port means the default SSH port 22. */
    public void setSshPort(String sshPort) {
        // Spaces around the number are trimmed: " 2222 " gives 2222, and "abc" throws
        // NumberFormatException.
        this.sshPort = StringUtils.isBlank(sshPort) ? DEFAULT_SSH_PORT : Integer.parseInt(sshPort.trim());
    }

    public String getSshUsername() {
        return sshUsername;
    }

    public void setSshUsername(String sshUsername) {
        this.sshUsername = sshUsername;
    }

    /** How the connection authenticates; NONE unless set. */
    public AuthMechanism getAuthMechanism() {
        return authMechanism;
    }

    /** A {@code null} mechanism means NONE. */
    public void setAuthMechanism(AuthMechanism authMechanism) {
        // Keeps authMechanism non-null, so getAuthType can call it without a check.
        this.authMechanism = authMechanism == null ? AuthMechanism.NONE : authMechanism;
    }

    /** The MongoDB name of the authentication mechanism; "" for none. */
    public String getAuthType() {
        return authMechanism.getAuthString();
    }

    /** How the servers are deployed; null when not known. */
    public TopologyType getTopology() {
        return topology;
    }

    public void setTopology(TopologyType topology) {
        this.topology = topology;
    }

    public SshAuthMethod getSshAuthMethod() {
        return sshAuthMethod;
    }

    public void setSshAuthMethod(SshAuthMethod sshAuthMethod) {
        this.sshAuthMethod = sshAuthMethod;
    }

    /** Whether the read-only lock is on (the connection cannot change data). */
    public boolean isReadOnlyLocked() {
        // Reads the same flag as isReadOnly; setReadOnly changes both.
        return readOnly;
    }

    /** The key of the colour that marks the connection (see ConnectionColor); "" for none. */
    public String getColorKey() {
        return colorKey;
    }

    public void setColorKey(String colorKey) {
        this.colorKey = colorKey;
    }
}
