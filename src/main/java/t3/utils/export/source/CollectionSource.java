package t3.utils.export.source;

import org.bson.Document;

import com.mongodb.client.MongoIterable;

import t3.utils.connman.ConnectionConfig;

/** All documents of a collection. */
public class CollectionSource extends ExportSource implements NodeSource {
    public CollectionSource(ConnectionConfig connection, String database, String collection) {
        super(connection, database, collection);
    }

    /** Whether this is the collection of that connection id, database and name. */
    public boolean isSameAs(java.util.UUID id, String database, String collection) {
        // Objects.equals is used so that null ids and names compare equal.
        return java.util.Objects.equals(getId(), id) && java.util.Objects.equals(getDatabase(), database)
                && java.util.Objects.equals(getCollection(), collection);
    }

    @Override
    public MongoIterable<Document> documents() {
        // No filter: every document of the collection.
        return mongoCollection().find();
    }
}
