/*
 * Tests the connection layer both end to end and in small pieces. The window tests save, connect,
 * browse, close and delete a connection; reopen an edited open connection; and open an imported
 * connection through an SSH tunnel served by an Apache MINA SSHD server. The smaller tests cover
 * connection paths, imported connection files, the checked-table limit and certificate names. The
 * window tests share the SWT default Display and pump its event loop through waitFor until a
 * condition holds. Each of them releases its open connections, window and servers in a finally
 * block.
 */
package t3.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.ConnectionTreeNode;
import app.utils.FeatureFlag;
import de.bwaldvogel.mongo.MongoServer;
import standin.MongoServerStandIn;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.ssl.CertificateUtils;
import t3.utils.ssl.RootCaSource;

class ConnectionsTest {

    @Test
    void aSavedConnectionConnectsTheTreeListsItsDatabasesAndCollectionsAndItStaysRecent() throws Exception {
        // Port 0 lets the server take any free port, which the next line reads back so the seeding
        // client and the saved connection both point at it.
        final MongoServer server = MongoServerStandIn.start(0);
        final int port = server.getLocalAddress().getPort();
        // A separate driver client seeds two databases with three collections in all, so the tree
        // has known names to look for; the try closes this client before the window connects.
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + port)) {
            client.getDatabase("shop").getCollection("items").insertOne(new Document("n", 1));
            client.getDatabase("shop").getCollection("orders").insertOne(new Document("n", 2));
            client.getDatabase("library").getCollection("books").insertOne(new Document("n", 3));
        }
        // With the exit confirmation off, closing the window's shell in finally asks nothing and
        // can't block the test.
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        final AppWindow window = AppWindow.create(Display.getDefault());
        try {
            final ConnectionInfo info = new ConnectionInfo();
            info.setName("stand-in " + port);
            info.setHostAndPort("127.0.0.1", String.valueOf(port));
            window.getConnectionManager().saveConnection(info);
            // A fresh ConnectionRegistry reads the stored connections back from storage, which
            // shows that saveConnection really stored this one, matched by its name.
            assertTrue(new ConnectionRegistry().load().stream().anyMatch(saved -> saved.getName().equals(info.getName())));

            window.connect(info);
            // The tree's roots show up only while the event loop runs, so they are polled until
            // the first one appears or 15 seconds pass.
            waitFor(() -> !window.getConnectionTree().getRoots().isEmpty());
            final ConnectionTreeNode root = window.getConnectionTree().getRoots().get(0);
            // containsAll rather than equals, so other databases on the server don't fail the
            // test.
            final List<String> databases = root.getChildNodes().stream().map(ConnectionTreeNode::getName).collect(Collectors.toList());
            assertTrue(databases.containsAll(List.of("shop", "library")), databases.toString());
            final ConnectionTreeNode shop = root.getChildNodes().stream().filter(node -> node.getName().equals("shop")).findFirst().orElseThrow();
            final List<String> collections = shop.getChildNodes().stream().map(ConnectionTreeNode::getName).collect(Collectors.toList());
            assertTrue(collections.containsAll(List.of("items", "orders")), collections.toString());
            // Quickstart's recent connections keep it after it closes
            window.getConnectionManager().closeConnection(info.getId());
            // After closing, the connection must head the recent list, matched by id.
            assertEquals(info.getId(), window.getConnectionController().getRecentConnections().get(0).getId());

            window.getConnectionManager().deleteConnection(info.getId());
            // A new load after deleteConnection must no longer contain the id.
            assertFalse(new ConnectionRegistry().load().stream().anyMatch(saved -> saved.getId().equals(info.getId())));
        } finally {
            // later windows reload the open connections: leave none open on a server that stops
            window.getConnectionManager().getOpenConnections().forEach(open -> window.getConnectionManager().closeConnection(open.getId()));
            window.getShell().close();
            server.shutdownNow();
        }
    }

    @Test
    void editingAnOpenConnectionReopensItWithoutAnError() throws Exception {
        final MongoServer server = MongoServerStandIn.start(0);
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        // what earlier tests left open, on servers that stopped, would load with an error of its own
        final MongoConnectionManager manager = MongoConnectionManager.getInstance();
        // Closes, by id, each connection the shared manager lists, so the window created next
        // starts with none open.
        manager.getOpenConnections().forEach(open -> manager.closeConnection(open.getId()));
        final AppWindow window = AppWindow.create(Display.getDefault());
        final ConnectionInfo info = new ConnectionInfo();
        info.setName("edited " + server.getLocalAddress().getPort());
        info.setHostAndPort("127.0.0.1", String.valueOf(server.getLocalAddress().getPort()));
        final List<String> errors = new ArrayList<>();
        try {
            window.getConnectionManager().saveConnection(info);
            window.connect(info);
            waitFor(() -> !window.getConnectionTree().getRoots().isEmpty());
            // The ConnectionConfig object the root holds before the edit; the later wait compares
            // against it by identity.
            final ConnectionConfig before = window.getConnectionTree().getRoots().get(0).getConnection();

            // what the Connection Manager's Edit... > OK does; an error dialog of the tree is noted and closed
            final Runnable[] poll = new Runnable[1];
            // A one-element array lets the lambda schedule itself again. Every 50 ms it closes any
            // shell titled Connection Tree and records the title, so an error dialog is counted
            // and can't block the loop. It stops once the window's shell is disposed.
            poll[0] = () -> {
                if (window.getShell().isDisposed()) {
                    return;
                }
                for (Shell shell : Display.getDefault().getShells()) {
                    if (shell.getText().equals("Connection Tree")) {
                        errors.add(shell.getText());
                        shell.close();
                    }
                }
                Display.getDefault().timerExec(50, poll[0]);
            };
            Display.getDefault().timerExec(50, poll[0]);
            // The same info is passed as both old and new settings, so this applies an unchanged
            // edit. The callback ignores its result, since the checks below watch the tree and the
            // error list.
            window.getConnectionManager().applyConnectionSettings(info, info, null, (config, error) -> {
            });
            // A root whose connection object differs from the one noted before shows that the
            // connection was reopened rather than left as it was.
            waitFor(() -> !window.getConnectionTree().getRoots().isEmpty() && window.getConnectionTree().getRoots().get(0).getConnection() != before);
            // Runs the event loop 1.5 seconds longer, so an error dialog that comes late is still
            // caught by the poll before errors is checked.
            final long settle = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > settle);
            // An empty list means that no Connection Tree dialog appeared while reconnecting.
            assertEquals(List.of(), errors);
            assertTrue(window.getConnectionManager().isConnected(window.getConnectionTree().getRoots().get(0).getConnection()));
        } finally {
            window.getConnectionManager().getOpenConnections().forEach(open -> window.getConnectionManager().closeConnection(open.getId()));
            window.getConnectionManager().deleteConnection(info.getId());
            window.getShell().close();
            server.shutdownNow();
        }
    }

    /** Runs the event loop until the condition holds, 15 seconds at most. */
    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 15000;
        // On timeout the method just returns, and the caller's assertion reports the failure.
        // readAndDispatch returns false when no event was waiting; only then does the loop sleep
        // 20 ms, so pending events run without delay.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!Display.getDefault().readAndDispatch()) {
                Thread.sleep(20);
            }
        }
    }

    @Test
    void anImportedConnectionThroughAnSshTunnelReachesTheStandInAgainAfterADisconnectAndAWrongPasswordIsRefused() throws Exception {
        // The MongoDB server gets one database, tunnelled, so that reaching it through the tunnel
        // can be checked by name.
        final MongoServer server = MongoServerStandIn.start(0);
        final int port = server.getLocalAddress().getPort();
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + port)) {
            client.getDatabase("tunnelled").getCollection("items").insertOne(new Document("n", 1));
        }
        final SshServer ssh = SshServer.setUpDefaultServer();
        ssh.setHost("127.0.0.1");
        ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        ssh.setPasswordAuthenticator((user, password, session) -> user.equals("ann") && password.equals("secret"));
        ssh.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        ssh.start();
        try {
            final Path file = Files.createTempFile("tunnel", ".json");
            // The imported file names the MongoDB host and port, the SSH server and its user but
            // no SSH password, which is why the secret is handed over separately through
            // setSshSecret.
            Files.writeString(file, "{\"name\": \"tunnelled\", \"hostname\": \"127.0.0.1\", \"port\": " + port + ", \"sshTunnel\": \"USER_PASSWORD\","
                    + " \"sshTunnelHostname\": \"127.0.0.1\", \"sshTunnelPort\": " + ssh.getPort() + ", \"sshTunnelUsername\": \"ann\"}");
            // parseConnectionFiles returns the parsed connections, and the cast expects the first
            // one to be a ConnectionInfo.
            final ConnectionInfo info = (ConnectionInfo) CompassConnectionSource.getInstance().parseConnectionFiles(List.of(file)).get(0);
            final MongoConnectionManager manager = MongoConnectionManager.getInstance();

            // The manager keeps this secret under the connection id. A null key file suits the
            // USER_PASSWORD method, where SshTunnel logs in with the password alone.
            manager.setSshSecret(info.getId(), new SshTunnel.Secret(null, "secret".toCharArray()));
            // Seeing the tunnelled database shows that the connection went through the tunnel to
            // the MongoDB server.
            assertTrue(manager.open(info, null).getDatabaseNames().contains("tunnelled"));
            manager.closeConnection(info.getId());
            // Sessions on the SSH server may end only after closeConnection returns, so the loop
            // polls up to 5 seconds for them to drain before asserting that none remain.
            final long end = System.currentTimeMillis() + 5000;
            while (!ssh.getActiveSessions().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(ssh.getActiveSessions().isEmpty());
            // the kept secret serves again after a disconnect
            assertTrue(manager.open(info, null).getDatabaseNames().contains("tunnelled"));
            manager.closeConnection(info.getId());

            manager.setSshSecret(info.getId(), new SshTunnel.Secret(null, "wrong".toCharArray()));
            // With a wrong password the SSH login fails, and SshTunnel's refused-login message
            // reaches the caller. The manager then no longer holds the secret, so the next open
            // needs a new one.
            final RuntimeException refused = assertThrows(RuntimeException.class, () -> manager.open(info, null));
            assertTrue(refused.getMessage().contains("refused the login of ann"), refused.getMessage());
            assertNull(manager.getSshSecret(info.getId()));

            // a server that shows another key than the user's known_hosts file lists is refused
            final Path home = Files.createTempDirectory("home");
            Files.createDirectories(home.resolve(".ssh"));
            // A fresh EC P-256 key pair that the SSH server never uses is listed as the host's
            // key, so the server's real key can't match it.
            final java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("EC");
            generator.initialize(256);
            final net.schmizz.sshj.common.Buffer.PlainBuffer listed = new net.schmizz.sshj.common.Buffer.PlainBuffer()
                    .putPublicKey(generator.generateKeyPair().getPublic());
            // The host is written in the bracketed [host]:port form that known_hosts uses for a
            // non-default port, and the key in SSH wire format, Base64 encoded.
            Files.writeString(home.resolve(".ssh/known_hosts"), "[127.0.0.1]:" + ssh.getPort() + " ecdsa-sha2-nistp256 "
                    + java.util.Base64.getEncoder().encodeToString(listed.getCompactData()) + "\n");
            final String userHome = System.getProperty("user.home");
            // SshTunnel finds known_hosts under the user.home system property, so pointing that at
            // the temporary home swaps the file in; finally restores the old value for later
            // tests.
            System.setProperty("user.home", home.toString());
            try {
                // The right password is set again, so only the host key can fail. The host is
                // listed with another key, so KnownHostsCheck refuses it, and the failure's
                // message, wrapped by SshTunnel, contains Could not verify.
                manager.setSshSecret(info.getId(), new SshTunnel.Secret(null, "secret".toCharArray()));
                final RuntimeException impostor = assertThrows(RuntimeException.class, () -> manager.open(info, null));
                assertTrue(impostor.getMessage().contains("Could not verify"), impostor.getMessage());
            } finally {
                System.setProperty("user.home", userHome);
            }
        } finally {
            // stop(true) stops the SSH server at once, without waiting for its sessions to close.
            ssh.stop(true);
            server.shutdownNow();
        }
    }

    @Test
    void connectionPathsDropBlankPartsAndDecodeTheRest() {
        // The path is split at commas, blank parts are dropped, and the rest are URL-decoded, with
        // %20 and + both giving a space: "a, ,b%20c+d" gives a and "b c d". An empty string gives
        // an empty list, and null throws.
        assertEquals(List.of("a", "b c d"), ConnectionPath.parse("a, ,b%20c+d").getPath());
        assertEquals(List.of(), ConnectionPath.parse("").getPath());
        assertThrows(NullPointerException.class, () -> ConnectionPath.parse(null));
    }

    @Test
    void connectionsOfTheOtherToolAreMapped() throws Exception {
        // Three files: one with every field, one with only host and port, and one that isn't JSON.
        // The broken file is left out of the result instead of failing the whole parse.
        final Path dir = Files.createTempDirectory("other-tool");
        final Path full = dir.resolve("full.json");
        Files.writeString(full, "{\"name\": \" prod \", \"hostname\": \"db.local\", \"port\": 27018, \"ssl\": true,"
                + " \"mongodbUsername\": \"ann\", \"authSource\": \"admin\", \"authMechanism\": \"SCRAM-SHA-256\","
                + " \"sshTunnel\": \"USER_PASSWORD\", \"sshTunnelHostname\": \"jump\", \"sshTunnelPort\": \"2222\"}");
        final Path partial = dir.resolve("partial.json");
        Files.writeString(partial, "{\"hostname\": \"other\", \"port\": 27019}");
        final Path broken = dir.resolve("broken.json");
        Files.writeString(broken, "{ not json");

        final List<?> connections = CompassConnectionSource.getInstance().parseConnectionFiles(List.of(full, partial, broken));

        assertEquals(2, connections.size());
        final ConnectionInfo prod = (ConnectionInfo) connections.get(0);
        // The name " prod " is trimmed to prod, SCRAM-SHA-256 maps to AuthMechanism.SHA256, and
        // the SSH port written as the string "2222" is still read as 2222.
        assertEquals("prod", prod.getName());
        assertEquals(1, prod.getHosts().size());
        assertEquals("db.local:27018", prod.getServerName());
        assertTrue(prod.isSsl());
        assertEquals(AuthMechanism.SHA256, prod.getAuthMechanism());
        assertTrue(prod.isSshEnabled());
        assertEquals(2222, prod.getSshPort());
        final ConnectionInfo other = (ConnectionInfo) connections.get(1);
        // The file with host and port only gets its server name from those two fields and has no
        // SSH tunnel.
        assertEquals("other:27019", other.getServerName());
        assertFalse(other.isSshEnabled());
    }

    @Test
    void checkingStopsAtTheLimit() {
        // FeatureFlag.init reads the flags from the 3t.featureFlags property, so the property is
        // set before init here. finally sets it to false, runs init again and then clears the
        // property, so later tests start without it.
        System.setProperty("3t.featureFlags", "robo=true");
        FeatureFlag.init();
        final Shell shell = new Shell(Display.getDefault());
        try {
            final CheckableTableView table = new CheckableTableView(shell, true);
            // With a limit of 2, one checked item still leaves room for a third. Two checked items
            // reach the limit: then an unchecked item can't be checked, while one that is already
            // checked still can.
            table.setMaxChecked(2);
            final ConnectionItem2 first = new ConnectionItem2(new ConnectionInfo(), null, null);
            final ConnectionItem2 second = new ConnectionItem2(new ConnectionInfo(), null, null);
            final ConnectionItem2 third = new ConnectionItem2(new ConnectionInfo(), null, null);
            table.markChecked(first);
            assertFalse(table.isLimitReached());
            assertTrue(table.canBeChecked(third));
            table.markChecked(second);
            assertTrue(table.isLimitReached());
            assertFalse(table.canBeChecked(third));
            assertTrue(table.canBeChecked(first));
        } finally {
            shell.dispose();
            System.setProperty("3t.featureFlags", "robo=false");
            FeatureFlag.init();
            System.clearProperty("3t.featureFlags");
        }
    }

    @Test
    void certificateNamesAndTrustSources() {
        // The CN value ends at the first unescaped comma; an escaped comma stays in the value
        // together with its backslash.
        assertEquals("Test Root CA", CertificateUtils.extractCommonName("CN=Test Root CA,O=Test Org,C=DE"));
        assertEquals("a\\,b", CertificateUtils.extractCommonName("CN=a\\,b,O=x"));
        // Every RootCaSource survives a round trip through toString and fromString, and an unknown
        // string falls back to FROM_OS.
        for (RootCaSource source : RootCaSource.values()) {
            assertEquals(source, RootCaSource.fromString(source.toString()));
        }
        assertEquals(RootCaSource.FROM_OS, RootCaSource.fromString("no such source"));
    }
}
