package t3.eldanex.gui.query;

import java.nio.file.Path;

import org.bson.Document;

import t3.eldanex.gui.target.QueryTarget;
import t3.tree.QueryItem;

/**
 * A query the user saved by name: its type ("find", "aggregation" or "sql"), its text (a find's
 * statement with projection, sort, skip and limit, or its JSON filter alone; a pipeline's JSON
 * array or a SELECT) and the database and collection it runs on.
 * Stored by the {@link QueryRegistry}.
 */
public class SavedQuery extends QueryItem {

    private final String name;
    private final String type;
    private String queryText;
    private String database;
    private String collection;
    private String folderId;

    public SavedQuery(final String name, final String type, final String queryText, final String database, final String collection) {
        // The owner recorded for a new query is always the operating-system user running the
        // program.
        super(name, false, false, new QueryItem.Ownership(System.getProperty("user.name")));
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

    public void setQueryText(final String queryText) {
        this.queryText = queryText;
    }

    /** The folder the query is saved in (null for the top level). */
    public void setFolderId(final String folderId) {
        this.folderId = folderId;
    }

    public String getFolderId() {
        return folderId;
    }

    public Path getFolderPath() {
        // A query without a folder maps to the empty path, which is the top level.
        return folderId == null ? Path.of("") : Path.of(folderId);
    }

    /** Runs the query on the target's database and collection. */
    public void setTarget(final QueryTarget target) {
        // Both fields are replaced, so moving to a target in another database also replaces the
        // collection.
        this.database = target.getDatabase();
        this.collection = target.getCollection();
    }

    /** The registry the query is saved in. */
    public QueryRegistry getRepository() {
        return QueryRegistry.INSTANCE;
    }

    /** The type as it reads in messages. */
    public String getTypeLabel() {
        // Types other than "find" and "sql" show as stored, for example "aggregation".
        return switch (type) {
        case "find" -> "query";
        case "sql" -> "SQL query";
        default -> type;
        };
    }

    Document toDocument() {
        // The keys written here are the ones of() reads back. The text goes under "query" and the
        // folder id under "folder".
        return new Document("name", name).append("type", type).append("query", queryText).append("database", database).append("collection", collection).append("folder", folderId);
    }

    static SavedQuery of(final Document d) {
        // A missing key reads as null. The folder is set separately because the constructor takes
        // none.
        final SavedQuery query = new SavedQuery(d.getString("name"), d.getString("type"), d.getString("query"), d.getString("database"), d.getString("collection"));
        query.setFolderId(d.getString("folder"));
        return query;
    }
}
