package t3.utils.export.source;

import org.bson.Document;

import com.mongodb.client.MongoIterable;

import t3.utils.connman.ConnectionConfig;

/** A whole server (all its databases): exported by mongodump, which dumps every database. */
public class ServerSource extends ExportSource implements NodeSource {

    public ServerSource(ConnectionConfig connection) {
        super(connection, null, null);
    }

    @Override
    public String getName() {
        // The connection's display name stands in for a database path; getPath is still "".
        return getTarget().getProfile().getDisplayName();
    }

    @Override
    public MongoIterable<Document> documents() {
        // Always throws, so a field scan of a whole server fails as well.
        throw new UnsupportedOperationException("A whole server is exported by mongodump only.");
    }
}
