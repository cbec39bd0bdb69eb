package t3.process;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import t3.utils.connman.AuthMechanism;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.auth.Credentials;
import t3.utils.connman.version.NamespaceLimitKey;

/**
 * Starts the MongoDB shell executable (mongosh) for a connection: the servers and database of the
 * connection in a connection string, its TLS files and its user on the command line; the password
 * goes to the shell's input where the shell asks for it, so that it doesn't show in the process list.
 */
public class ShellProcessFactory {

    /** The mechanisms for which the shell asks for no password: it takes one only on its command line. */
    private static final Set<AuthMechanism> PASSWORD_ON_COMMAND_LINE = EnumSet.of(AuthMechanism.X509, AuthMechanism.KERBEROS,
            AuthMechanism.MONGODB_AWS, AuthMechanism.OIDC);

    private final String executable;
    private final ConnectionConfig connection;
    private final Credentials login;
    private volatile NamespaceLimitKey serverVersion;

    /** login: the user and password to log in with, or null. */
    public ShellProcessFactory(String executable, ConnectionConfig connection, Credentials login) {
        this.executable = executable;
        this.connection = connection;
        this.login = login;
    }

    public String getExecutable() {
        return executable;
    }

    public ShellProcess create(ConnectionInfo info) throws IOException {
        List<String> command = new ArrayList<>(List.of(executable, "--quiet", "--norc"));
        if (info.isSsl()) {
            command.add("--tls");
            addOption(command, "--tlsCAFile", info.getCaFile());
            addOption(command, "--tlsCertificateKeyFile", info.getClientKeyFile());
        }
        String password = null;
        String passwordInput = null;
        if (login != null && StringUtils.isNotEmpty(login.getUsername())) {
            addOption(command, "--username", login.getUsername());
            password = new String(login.getPassword());
            if (PASSWORD_ON_COMMAND_LINE.contains(info.getAuthMechanism())) {
                addOption(command, "--password", password);
            } else {
                passwordInput = password;
            }
            addOption(command, "--authenticationDatabase", login.getAuthSource());
            if (info.getAuthMechanism() != null && info.getAuthMechanism() != AuthMechanism.NONE) {
                addOption(command, "--authenticationMechanism", info.getAuthType());
            }
        }
        command.add("mongodb://" + info.getHosts().stream().map(h -> h.getHost() + ":" + h.getPort()).collect(Collectors.joining(","))
                + "/" + URLEncoder.encode(StringUtils.defaultIfBlank(info.getDatabase(), "test"), StandardCharsets.UTF_8));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("MONGOSH_NO_UPDATE_CHECK", "1");
        final String secret = password;
        List<String> shown = command.stream().map(a -> a.equals(secret) ? "********" : a).collect(Collectors.toList());
        try {
            final Process process = builder.start();
            if (passwordInput != null) {
                process.getOutputStream().write((passwordInput + "\n").getBytes(StandardCharsets.UTF_8));
                process.getOutputStream().flush();
            }
            return new ShellProcess(process, shown);
        } catch (IOException e) {
            throw new IOException("Cannot start " + String.join(" ", shown) + ": " + e.getMessage(), e);
        }
    }

    private static void addOption(List<String> command, String option, String value) {
        if (StringUtils.isNotEmpty(value)) {
            command.add(option);
            command.add(value);
        }
    }

    /** The MongoDB version of the connection's server (asked once, by buildInfo). */
    public NamespaceLimitKey getServerVersion() {
        if (serverVersion == null) {
            serverVersion = NamespaceLimitKey.parse(connection.getDatabase("admin")
                    .runCommand(new org.bson.Document("buildInfo", 1)).getString("version"));
        }
        return serverVersion;
    }
}
