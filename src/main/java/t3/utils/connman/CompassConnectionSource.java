/*
 * Finds MongoDB Compass connection files in each Compass edition's per-user folder and turns each
 * file into one ConnectionInfo. findConnectionFiles builds the platform path for each of four
 * editions and collects the readable .json files below it. getConnections passes them to
 * parseConnectionFiles, which parses each one as a JSON document and hands it to buildConnection
 * to map host, TLS, credentials, auth mechanism and SSH tunnel settings. A file that cannot be
 * read or parsed is skipped.
 */
package t3.utils.connman;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.pmw.tinylog.Logger;

import app.utils.PlatformUtil;
import t3.utils.am.SshAuthMethod;

/**
 * Import connections from MongoDB compass.
 *
 */
public class CompassConnectionSource implements ConnectionSource
{
    protected List<Path> findConnectionFiles()
    {
        List<Path> paths = new ArrayList<>();

        final String[] appVersions = {
                "MongoDB Compass", 
                "MongoDB Compass Community", 
                "MongoDB Compass Readonly",
                "MongoDB Compass Isolated Edition"
        };
        
        // Example on Linux: ~/.config/MongoDB Compass/Connections, and likewise for the other
        // three editions; an edition that is not installed adds nothing.
        for (String appVersion : appVersions)
        {
            if (PlatformUtil.isMac())
            {
                paths.addAll(walkJsonFiles(System.getProperty("user.home"), "Library", "Application Support", appVersion, "Connections"));
            }
            else if (PlatformUtil.isLinux())
            {
                paths.addAll(walkJsonFiles(System.getProperty("user.home"), ".config", appVersion, "Connections"));
            }
            else // Windows
            {
                // Any platform that is neither macOS nor Linux gets the Windows roaming profile
                // layout.
                paths.addAll(walkJsonFiles(System.getProperty("user.home"), "AppData", "Roaming", appVersion, "Connections"));
            }
        }
        
        return paths;
    }

    protected List<Path> walkJsonFiles(String basePath, String... paths)
    {
        try
        {
            // Files.walk descends through all subfolders, so .json files at any depth under the
            // Connections folder are picked up.
            return Files.walk(Paths.get(basePath, paths))
                    .filter(Files::isRegularFile) // is it a file
                    .filter(Files::isReadable) // is it readable
                    .filter(p -> p.toFile().getName().endsWith(".json")) // does it have the right name (ending)?
                    .collect(Collectors.toList());
        }
        catch (NoSuchFileException ignore)
        {
            // A missing folder is the normal case for an edition that is not installed, so it
            // yields an empty list without logging; other errors are logged at info and also give
            // an empty list.
            return Collections.emptyList();
        }
        catch (Exception e)
        {
            Logger.info(e);
        }

        return Collections.emptyList();
    }

    @Override
    public List getConnections()
    {
        List<Path> connectionFiles = findConnectionFiles();
        return parseConnectionFiles(connectionFiles);
    }

    public List parseConnectionFiles(List<Path> connectionFiles)
    {
        final List items = new ArrayList();

        // A null list is treated as no files.
        if(connectionFiles == null) return items;

        for (Path file : connectionFiles)
        {
            try
            {
                // The whole file is read with the platform's default charset and parsed as one
                // JSON document; an exception for one file is logged at debug and the loop moves
                // on to the next.
                final Map conn = Document.parse(String.
                        join("\n", Files.readAllLines(file, Charset.defaultCharset())));

                List connection = buildConnection(conn);
                items.addAll(connection);
            }
            catch(Exception e)
            {
                Logger.debug(e);
            }
        }

        return items;
    }

    @Override
    public String describe()
    {
        return "MongoDB Compass";
    }

    /**
     * Build the connection info.
     *
     * @param conn doc containing connection
     * @return list containing a single connection.
     */
    protected List buildConnection(Map conn)
    {
        ConnectionInfo c = new ConnectionInfo();

        String name = DocumentValues.getString(conn, "name");
        String host = DocumentValues.getString(conn, "hostname");
        String port = DocumentValues.getString(conn, "port");
        Boolean ssl = DocumentValues.getBoolean(conn, "ssl");
        String user = DocumentValues.getString(conn, "mongodbUsername");
        String authSource = DocumentValues.getString(conn, "authSource");
        String authMechanism = DocumentValues.getString(conn, "authMechanism");

        if (name != null) c.setName(name.trim());

        // When the resulting host list has more than one entry, the topology is not set here.
        c.setHostAndPort(host,port);

        // A single host means a standalone topology.
        if (c.getHosts().size() == 1)
        {
            c.setTopology(TopologyType.STANDALONE);
        }

        c.setSsl(ssl);
        c.setUsername(user);
        c.setAuthSource(authSource);

        // Unknown mechanisms fall back to NONE when the user is blank, otherwise to SHA1. An
        // absent mechanism is left unset.
        if (authMechanism != null) switch (authMechanism)
        {
            // Example: "SCRAM-SHA-256" maps to SHA256, while "PLAIN" gives SHA1 for user "bob" and
            // NONE for a blank user.
            case "SCRAM-SHA-1":
                c.setAuthMechanism(AuthMechanism.SHA1);
                break;
            case "SCRAM-SHA-256":
                c.setAuthMechanism(AuthMechanism.SHA256);
                break;
            case "X.509":
                c.setAuthMechanism(AuthMechanism.X509);
                break;
            default:
                c.setAuthMechanism(StringUtils.isBlank(user) ? AuthMechanism.NONE : AuthMechanism.SHA1);
                break;
        }

        String sshTunnelHostname = DocumentValues.getString(conn, "sshTunnelHostname");
        String sshTunnelPort = DocumentValues.getString(conn, "sshTunnelPort");
        String sshTunnelUsername = DocumentValues.getString(conn, "sshTunnelUsername");
        String sshTunnel = DocumentValues.getString(conn, "sshTunnel");

        // The SSH host, port and user are copied even when the tunnel mode is NONE or absent; only
        // the enabled flag and auth method depend on the mode.
        c.setSshHost(sshTunnelHostname);
        c.setSshPort(sshTunnelPort);
        c.setSshUsername(sshTunnelUsername);

        // An unrecognised tunnel mode is logged and leaves SSH disabled rather than failing the
        // import; an absent one leaves the tunnel unset.
        if (sshTunnel != null) switch (sshTunnel)
        {
            case "NONE":
                c.setSshEnabled(false);
                break;
            case "USER_PASSWORD":
                c.setSshAuthMethod(SshAuthMethod.PASSWORD);
                c.setSshEnabled(true);
                break;
            case "USER_IDENTITY_FILE":
                c.setSshAuthMethod(SshAuthMethod.PRIVATE_KEY);
                c.setSshEnabled(true);
                break;
            default:
                Logger.warn("Unsupported authentication mode used" + sshTunnel);
                c.setSshEnabled(false);
                break;
        }

        return Collections.singletonList(c);
    }

    /**
     * One shared instance; the class holds no instance fields, so it can be reused across imports.
     */
    private static final CompassConnectionSource INSTANCE = new CompassConnectionSource();

    public static CompassConnectionSource getInstance()
    {
        return INSTANCE;
    }
}
