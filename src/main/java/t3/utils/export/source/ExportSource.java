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
    private String text = "";

    protected ExportSource(ConnectionConfig connection, String database, String collection) {
        this.connection = connection;
        this.database = database;
        this.collection = collection;
    }

    /** The connection the documents are read from; null for documents given by hand. */
    public ConnectionConfig getTarget() {
        return connection;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    /** "database.collection", or the database alone for a whole database. */
    public String getName() {
        return collection == null ? database : database + "." + collection;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    protected MongoCollection<Document> mongoCollection() {
        return connection.getDatabase(database).getCollection(collection);
    }

    /** The documents, in the order they are exported. */
    public abstract MongoIterable<Document> documents();

    /** A scan of the first documents (as the settings say) for their fields. */
    @Override
    public FieldScan createScan(ConnectionConfig connection, t3.eldanex.gui.fields.ScanSettings settings) {
        return new FieldScan(this, settings);
    }
}
