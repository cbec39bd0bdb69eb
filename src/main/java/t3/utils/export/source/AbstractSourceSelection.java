/*
 * Holds a saved connection's id and an optional database for a source selection, and turns it into
 * a plain map and back. fromMap picks the concrete class from the type it is given: CONNECTION
 * gives a selection with no database, any other type gives one with the map's database. The label
 * and validity look the connection up in the registry on every call, so they follow connections
 * removed later. Equality and hash code both compare the map form.
 */
package t3.utils.export.source;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.eclipse.jface.preference.JFacePreferences;
import org.eclipse.jface.viewers.StyledString;

import app.utils.TextUtils;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.ConnectionRegistry;

/**
 * The common part of the source selections: the connection id, the database and their map form.
 */
public abstract class AbstractSourceSelection implements SourceSelection {

    private final UUID connectionId;
    private final String database;

    protected AbstractSourceSelection(UUID connectionId, String database) {
        this.connectionId = connectionId;
        this.database = database;
    }

    /** The selection the map of {@link #toMap()} describes. */
    public static AbstractSourceSelection fromMap(SourceType type, Map map) {
        // A map with no connectionId, or with text that is not a UUID, makes this line throw.
        final UUID id = UUID.fromString((String) map.get("connectionId"));
        // The map's own "type" entry is not read here; the caller's type decides, and for
        // CONNECTION any database in the map is dropped.
        return type == SourceType.CONNECTION ? new ConnectionSourceSelection(id) : new DatabaseSourceSelection(id, (String) map.get("database"));
    }

    @Override
    public UUID getConnectionId() {
        return connectionId;
    }

    @Override
    public String getDatabase() {
        return database;
    }

    @Override
    public String getCollection() {
        return null;
    }

    @Override
    public String getConnectionName() {
        final ConnectionInfo info = ConnectionRegistry.getInstance().getConnection(connectionId);
        return info != null ? info.getDisplayName() : "<Connection not found>";
    }

    @Override
    public String getDatabaseStyle() {
        return JFacePreferences.QUALIFIER_COLOR;
    }

    @Override
    public String getCollectionStyle() {
        return JFacePreferences.DECORATIONS_COLOR;
    }

    @Override
    public boolean isValid() {
        return ConnectionRegistry.getInstance().getConnection(connectionId) != null;
    }

    @Override
    public StyledString getStyledLabel() {
        final StyledString label = new StyledString(getConnectionName());
        // A whole-connection selection has a null database, so its label is the connection name
        // alone; an empty database name is treated the same way.
        if (database != null && !database.isEmpty()) {
            label.append(" > ").append(TextUtils.styled(database, getDatabaseStyle()));
        }
        return label;
    }

    @Override
    public Map toMap() {
        final Map map = new HashMap();
        map.put("type", getType().name());
        map.put("connectionId", connectionId.toString());
        // The database is put in even when null, so a connection selection's map still has a
        // "database" key.
        map.put("database", database);
        return map;
    }

    @Override
    public boolean equals(Object o) {
        // Because the maps include the type name, a ConnectionSourceSelection and a
        // DatabaseSourceSelection with the same id and a null database are not equal.
        return o instanceof AbstractSourceSelection && toMap().equals(((AbstractSourceSelection) o).toMap());
    }

    @Override
    public int hashCode() {
        // Built from the same map as equals, so equal selections hash alike; each call builds a
        // new map.
        return toMap().hashCode();
    }
}
