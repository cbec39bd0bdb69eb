package t3.utils.connman;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.PublicKey;

import org.pmw.tinylog.Logger;

import com.mongodb.ServerAddress;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.connection.channel.direct.LocalPortForwarder;
import net.schmizz.sshj.connection.channel.direct.Parameters;
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts;
import t3.utils.am.SshAuthMethod;

/**
 * The SSH tunnel of an open connection: logs in to the connection's SSH server (with the password,
 * or with the private key file and its passphrase, as its {@link SshAuthMethod} says) and forwards
 * a local port on 127.0.0.1 to the MongoDB server through it. Closing it closes the tunnel.
 */
public class SshTunnel implements AutoCloseable {

    /** How long connecting to the SSH server may take. */
    private static final int CONNECT_TIMEOUT_MS = 10_000;

    /**
     * The secret of the login that the saved connection doesn't hold, kept in memory only: the
     * password, or the private key file and its passphrase (empty for a key without one).
     */
    public static class Secret {

        private final String keyFile;
        private final char[] secret;

        public Secret(String keyFile, char[] secret) {
            this.keyFile = keyFile;
            this.secret = secret == null ? new char[0] : secret.clone();
        }
    }

    /**
     * The host keys of the user's known_hosts file: a server listed there must show a listed key;
     * one that isn't listed is let in.
     */
    private static class KnownHostsCheck extends OpenSSHKnownHosts {

        KnownHostsCheck(File file) throws IOException {
            super(file);
        }

        @Override
        protected boolean hostKeyUnverifiableAction(String hostname, PublicKey key) {
            try {
                for (KnownHostEntry entry : entries()) {
                    if (entry.appliesTo(hostname)) {
                        return false;
                    }
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private final SSHClient ssh = new SSHClient();
    private final ServerSocket localSocket = new ServerSocket();
    private final LocalPortForwarder forwarder;

    /** Opens the tunnel to the MongoDB server; a refused login or an unreachable SSH server throws with a message. */
    public SshTunnel(ConnectionSettings settings, ServerAddress server, Secret secret) throws IOException {
        final String sshServer = settings.getSshHost() + ":" + settings.getSshPort();
        // sshj blanks the array it is handed after the login, so it gets a copy and the kept secret serves again
        final char[] password = secret == null ? new char[0] : secret.secret.clone();
        try {
            // connections keep no host key and none is asked for: the user's known_hosts file is checked
            ssh.addHostKeyVerifier(new KnownHostsCheck(new File(System.getProperty("user.home"), ".ssh/known_hosts")));
            ssh.setConnectTimeout(CONNECT_TIMEOUT_MS);
            ssh.setTimeout(CONNECT_TIMEOUT_MS);
            try {
                ssh.connect(settings.getSshHost(), settings.getSshPort());
            } catch (IOException e) {
                throw new IOException("Cannot reach the SSH server " + sshServer + ": " + e.getMessage(), e);
            }
            try {
                if (settings.getSshAuthMethod() == SshAuthMethod.PRIVATE_KEY) {
                    ssh.authPublickey(settings.getSshUsername(), ssh.loadKeys(secret == null ? "" : secret.keyFile, password));
                } else {
                    ssh.authPassword(settings.getSshUsername(), password);
                }
            } catch (IOException e) {
                throw new IOException("The SSH server " + sshServer + " refused the login of " + settings.getSshUsername() + ": " + e.getMessage(), e);
            }
            localSocket.bind(new InetSocketAddress("127.0.0.1", 0));
            forwarder = ssh.newLocalPortForwarder(new Parameters("127.0.0.1", localSocket.getLocalPort(),
                    server.getHost(), server.getPort()), localSocket);
        } catch (IOException | RuntimeException e) {
            close();
            throw e;
        }
        final Thread listener = new Thread(() -> {
            try {
                forwarder.listen();
            } catch (IOException e) {
                Logger.debug(e, "The SSH tunnel to {} stopped", sshServer);
            }
        }, "ssh tunnel " + sshServer);
        listener.setDaemon(true);
        listener.start();
    }

    /** The local port on 127.0.0.1 that leads to the MongoDB server. */
    public int getLocalPort() {
        return localSocket.getLocalPort();
    }

    /** Stops forwarding and logs out of the SSH server; closing again does nothing. */
    @Override
    public void close() {
        try {
            localSocket.close();
            ssh.disconnect();
        } catch (IOException e) {
            Logger.debug(e, "Closing the SSH tunnel");
        }
    }
}
