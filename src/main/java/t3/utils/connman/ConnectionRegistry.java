package t3.utils.connman;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.pmw.tinylog.Logger;

import com.mongodb.ServerAddress;
import com.thoughtworks.xstream.XStream;

import app.utils.AppPaths;

/**
 * The saved MongoDB connections of the user, kept as an XML file in the data folder. Passwords
 * are never written: they are supplied as {@link t3.utils.connman.auth.Credentials} each time a
 * connection is opened, and the client key passphrase is left out of the file too.
 */
public class ConnectionRegistry {

    /** Name of the file in the data folder. */
    public static final String FILE_NAME = "connections.xml";

    private final Path file;
    /**
     * Set by a failed load and never reset on this instance; save then refuses to write.
     */
    private boolean loadFailed;
    private final XStream xstream = new XStream();

    /** The registry of the user's data folder. */
    public ConnectionRegistry() {
        this(AppPaths.resolve(FILE_NAME));
    }

    public ConnectionRegistry(Path file) {
        this.file = file;
        // Reading creates only types XStream permits; these lines add ServerAddress and everything
        // under t3.utils.connman.
        xstream.allowTypes(new Class[] {ServerAddress.class});
        xstream.allowTypesByWildcard(new String[] {"t3.utils.connman.**"});
        xstream.alias("connection", ConnectionInfo.class);
        xstream.alias("server", ServerAddress.class);
        // The passphrase is neither written to the file nor read back from it.
        xstream.omitField(ConnectionSettings.class, "clientKeyPassphrase");
    }

    private static ConnectionRegistry instance;

    /** The registry of the user's data folder. */
    public static synchronized ConnectionRegistry getInstance() {
        if (instance == null) {
            instance = new ConnectionRegistry();
        }
        return instance;
    }

    /**
     * The saved connection of the id, or null: as the program's connection manager holds it (it
     * keeps the saved connections of this file in memory and writes each change).
     */
    public ConnectionInfo getConnection(java.util.UUID id) {
        return MongoConnectionManager.getInstance().getSavedConnection(id);
    }

    public Path getFile() {
        return file;
    }

    /** The saved connections; none when the file does not exist or cannot be read. */
    @SuppressWarnings("unchecked")
    public List<ConnectionInfo> load() {
        if (!Files.isRegularFile(file)) {
            return new ArrayList<>();
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // A root that is not a list throws ClassCastException, which is caught below as a read
            // failure. The copy is a list the caller may change.
            return new ArrayList<>((List<ConnectionInfo>) xstream.fromXML(reader));
        } catch (IOException | RuntimeException e) {
            loadFailed = true;
            Logger.error(e, "Cannot read the saved connections from {}", file);
            return new ArrayList<>();
        }
    }

    /** Writes the connections, replacing the file as a whole. */
    public void save(List<ConnectionInfo> connections) throws IOException {
        if (loadFailed) {
            // Saving would replace the unreadable file with only the connections held in memory.
            throw new IOException("The saved connections in " + file + " could not be read; the file is not overwritten.");
        }
        Files.createDirectories(file.getParent());
        // Written to a .tmp sibling first, so a failure while writing leaves the existing file as
        // it was.
        final Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
            // Saved as an ArrayList, the list type that load casts back.
            xstream.toXML(new ArrayList<>(connections), writer);
        }
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
    }
}
