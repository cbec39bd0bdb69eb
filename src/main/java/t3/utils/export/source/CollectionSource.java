package t3.utils.export.source;

import org.bson.Document;

import com.mongodb.client.MongoIterable;

import t3.utils.connman.ConnectionConfig;

/** All documents of a collection. */
public class CollectionSource extends ExportSource {
    public CollectionSource(ConnectionConfig connection, String database, String collection) {
        super(connection, database, collection);
    }

    @Override
    public MongoIterable<Document> documents() {
        return mongoCollection().find();
    }
}
