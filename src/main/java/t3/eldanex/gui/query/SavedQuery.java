package t3.eldanex.gui.query;

import org.bson.Document;

/**
 * A query the user saved by name: its type ("find", "aggregation" or "sql"), its text (a find's
 * JSON filter, a pipeline's JSON array or a SELECT) and the database and collection it runs on.
 * Stored by the {@link QueryRegistry}.
 */
public class SavedQuery {

    private final String name;
    private final String type;
    private final String queryText;
    private final String database;
    private final String collection;

    public SavedQuery(final String name, final String type, final String queryText, final String database, final String collection) {
        this.name = name;
        this.type = type;
        this.queryText = queryText;
        this.database = database;
        this.collection = collection;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getQueryText() {
        return queryText;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    Document toDocument() {
        return new Document("name", name).append("type", type).append("query", queryText).append("database", database).append("collection", collection);
    }

    static SavedQuery of(final Document d) {
        return new SavedQuery(d.getString("name"), d.getString("type"), d.getString("query"), d.getString("database"), d.getString("collection"));
    }
}
