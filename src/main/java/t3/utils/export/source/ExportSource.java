package t3.utils.export.source;

import org.bson.Document;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoIterable;

import t3.utils.connman.ConnectionConfig;

/**
 * Where an export's documents come from: a collection of an open connection, read whole, by a
 * query or by a pipeline.
 */
public abstract class ExportSource implements ScannableExportSource {
    private final ConnectionConfig connection;
    private final String database;
    private final String collection;
    /**
     * Empty until set.
     */
    private String text = "";

    protected ExportSource(ConnectionConfig connection, String database, String collection) {
        this.connection = connection;
        this.database = database;
        this.collection = collection;
    }

    /** A source on the open connection of that id, at the path ("database.collection", "database" or ""). */
    protected ExportSource(java.util.UUID id, String path) {
        // The path is split at the first dot only, so "db.a.b" gives database "db" and collection
        // "a.b". A null or empty path gives no database. The connection may be null when none of
        // that id is open.
        this(t3.utils.connman.MongoConnectionManager.getInstance().findConnection(id),
                path == null || path.isEmpty() ? null : path.split("\\.", 2)[0], path != null && path.contains(".") ? path.split("\\.", 2)[1] : null);
    }

    /** The connection the documents are read from; null for documents given by hand. */
    public ConnectionConfig getTarget() {
        return connection;
    }

    /** The id of the source's connection; null for documents given by hand. */
    public java.util.UUID getId() {
        return connection == null ? null : connection.getId();
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    /** "database.collection", or the database alone for a whole database. */
    public String getName() {
        // With no collection this is the database alone, which is null for a whole server.
        return collection == null ? database : database + "." + collection;
    }

    /** The source's place on its connection: "database.collection", "database" or "" for a whole server. */
    public String getPath() {
        // The database is checked first, so a server gives "" even though ServerSource overrides
        // getName.
        return database == null ? "" : getName();
    }

    /** "connection > database.collection", the path in the qualifier colour. */
    public org.eclipse.jface.viewers.StyledString getLabel() {
        final org.eclipse.jface.viewers.StyledString label = new org.eclipse.jface.viewers.StyledString(
                connection == null ? "Documents" : connection.getProfile().getDisplayName());
        // An empty path adds no " > ".
        return getPath().isEmpty() ? label : label.append(" > ").append(getPath(), org.eclipse.jface.viewers.StyledString.QUALIFIER_STYLER);
    }

    /** Whether the source's connection is closed, so that it cannot be read (never for documents given by hand). */
    public boolean isStale() {
        // A null lookup means the connection of this id is no longer open.
        return getId() != null && t3.utils.connman.MongoConnectionManager.getInstance().findConnection(getId()) == null;
    }

    /** Whether the connection of the source's id was closed or opened again since the source was made. */
    public boolean isTargetChanged() {
        // An identity comparison: a connection opened again is a new object, so this is true even
        // when the id is open.
        return getId() != null && t3.utils.connman.MongoConnectionManager.getInstance().findConnection(getId()) != connection;
    }

    /** Whether the source carries a find query (kept when the source's place changes). */
    public boolean getOptionA() {
        return false;
    }

    /** Whether the source carries an aggregation pipeline (kept when the source's place changes). */
    public boolean getOptionB() {
        return false;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    protected MongoCollection<Document> mongoCollection() {
        // Only for sources with a connection, a database and a collection.
        return connection.getDatabase(database).getCollection(collection);
    }

    /** The documents, in the order they are exported. */
    public abstract MongoIterable<Document> documents();

    /** A scan of the first documents (as the settings say) for their fields. */
    @Override
    public FieldScan createScan(ConnectionConfig connection, t3.eldanex.gui.fields.ScanSettings settings) {
        // The connection argument is not used; the scan reads through this source's own
        // connection.
        return new FieldScan(this, settings);
    }
}
