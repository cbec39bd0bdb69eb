package t3.utils.connman;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.ConnectionTreeView;
import app.explorer.tree.ResourceSource;
import t3.sqlnosql.connections.SqlConnectionSettings;

/**
 * The manager of the SQL connections (JDBC), one per run: the connections known in this run
 * and opening a JDBC connection for one of them through the JDBC driver on the class path.
 */
public final class SqlConnectionManager implements ResourceSource {

    private static final SqlConnectionManager INSTANCE = new SqlConnectionManager();

    private final List<SqlConnectionSettings> connections = new CopyOnWriteArrayList<>();

    private SqlConnectionManager() {
    }

    public static SqlConnectionManager getInstance() {
        return INSTANCE;
    }

    /** The SQL connections, in the order they were added. */
    @Override
    public Collection getItems() {
        return List.copyOf(connections);
    }

    /** Adds the connection, or replaces the one of the same id. */
    public void add(SqlConnectionSettings settings) {
        remove(settings.getId());
        connections.add(settings);
    }

    public void remove(UUID id) {
        connections.removeIf(c -> c.getId().equals(id));
    }

    /** Opens a JDBC connection; the caller closes it. */
    public Connection open(SqlConnectionSettings settings, char[] password) throws SQLException {
        return DriverManager.getConnection(settings.getUrl(), settings.getUsername(),
                password == null ? "" : new String(password));
    }

    /** The tree of the main window that shows the connections. */
    public ConnectionTreeView getConnectionTree() {
        return AppWindow.getInstance() == null ? null : AppWindow.getInstance().getConnectionTree();
    }
}
