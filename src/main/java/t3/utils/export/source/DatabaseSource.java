/*
 * Reads every collection of one database into a single list, one collection after another in the
 * order the server lists their names. It then serves that list through DocumentsSource's iterable,
 * so the whole database is in memory before documents() returns.
 */
package t3.utils.export.source;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import com.mongodb.client.MongoIterable;

import t3.utils.connman.ConnectionConfig;

/** A whole database: the documents of all its collections, one collection after the other. */
public class DatabaseSource extends ExportSource implements NodeSource {

    public DatabaseSource(ConnectionConfig connection, String database) {
        super(connection, database, null);
    }

    @Override
    public MongoIterable<Document> documents() {
        final List<Document> docs = new ArrayList<>();
        for (String name : getTarget().getDatabase(getDatabase()).listCollectionNames()) {
            getTarget().getDatabase(getDatabase()).getCollection(name).find().into(docs);
        }
        return new DocumentsSource(getDatabase(), null, docs).documents();
    }
}
