package t3.utils.connman;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.pmw.tinylog.Logger;

import com.thoughtworks.xstream.XStream;

import app.eldanex.gui.AppWindow;
import app.utils.AppPaths;
import app.eldanex.gui.ConnectionTreeView;
import app.explorer.tree.ResourceSource;
import t3.sqlnosql.connections.SqlConnectionSettings;

/**
 * The manager of the SQL connections (JDBC), one per run: the saved connections (an XML file in
 * the data folder, without passwords) and opening a JDBC connection for one of them through the
 * JDBC driver on the class path.
 */
public final class SqlConnectionManager implements ResourceSource {

    /** Name of the file in the data folder. */
    public static final String FILE_NAME = "sql-connections.xml";

    /**
     * Created when the class is first used, reading the file from the data folder at that point.
     */
    private static final SqlConnectionManager INSTANCE = new SqlConnectionManager(AppPaths.resolve(FILE_NAME));

    private final List<SqlConnectionSettings> connections = new CopyOnWriteArrayList<>();
    private final Path file;
    /**
     * Set when the file exists but cannot be read; every later save is then refused, so the unread
     * connections on disk are not overwritten.
     */
    private boolean loadFailed;
    private final XStream xstream = new XStream();

    /** The manager of the connections saved in the file, which it reads now. */
    @SuppressWarnings("unchecked")
    public SqlConnectionManager(Path file) {
        this.file = file;
        // XStream reads only allowed types; the alias writes each connection as an <sqlConnection>
        // element.
        xstream.allowTypes(new Class[] {SqlConnectionSettings.class});
        xstream.alias("sqlConnection", SqlConnectionSettings.class);
        // A missing file means no saved connections and leaves loadFailed false, so the first save
        // creates the file.
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                // Content of another shape ends in a ClassCastException, which is a
                // RuntimeException and so counts as a read failure.
                connections.addAll((List<SqlConnectionSettings>) xstream.fromXML(reader));
            } catch (IOException | RuntimeException e) {
                loadFailed = true;
                Logger.error(e, "Cannot read the saved SQL connections from {}", file);
            }
        }
    }

    public static SqlConnectionManager getInstance() {
        return INSTANCE;
    }

    /** The SQL connections, in the order they were added. */
    @Override
    public Collection getItems() {
        // A copy, so callers get a snapshot and cannot change the kept list.
        return List.copyOf(connections);
    }

    /**
     * Adds the connection, or replaces the one of the same id in its place, and saves the file.
     * An empty name or a URL that does not start with "jdbc:" is refused.
     */
    public void add(SqlConnectionSettings settings) throws IOException {
        if (settings.getName() == null || settings.getName().isBlank()) {
            throw new IllegalArgumentException("Please enter a name for the connection.");
        }
        if (settings.getUrl() == null || !settings.getUrl().startsWith("jdbc:")) {
            throw new IllegalArgumentException("The URL must start with \"jdbc:\", for example jdbc:postgresql://host:5432/db.");
        }
        // Index of the first connection with the same id, or -1.
        final int at = connections.stream().map(SqlConnectionSettings::getId).toList().indexOf(settings.getId());
        if (at < 0) {
            connections.add(settings);
        } else {
            connections.set(at, settings);
        }
        // The list is changed before saving, so a failed save leaves the change in memory but not
        // on disk.
        save();
    }

    public void remove(UUID id) throws IOException {
        connections.removeIf(c -> c.getId().equals(id));
        save();
    }

    private void save() throws IOException {
        if (loadFailed) {
            throw new IOException("The saved SQL connections in " + file + " could not be read; the file is not overwritten.");
        }
        // Creates the data folder on the first save.
        Files.createDirectories(file.getParent());
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            // Written as a list of the current connections, the shape the constructor reads back.
            xstream.toXML(new ArrayList<>(connections), writer);
        }
    }

    /** Opens a JDBC connection; the caller closes it. */
    public Connection open(SqlConnectionSettings settings, char[] password) throws SQLException {
        // A null password is sent as the empty string.
        return DriverManager.getConnection(settings.getUrl(), settings.getUsername(),
                password == null ? "" : new String(password));
    }

    /** The tree of the main window that shows the connections. */
    public ConnectionTreeView getConnectionTree() {
        return AppWindow.getInstance() == null ? null : AppWindow.getInstance().getConnectionTree();
    }
}
