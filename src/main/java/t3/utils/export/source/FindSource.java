/*
 * Builds a find query from JSON text parts and either runs it on the source's collection or writes
 * it as a shell statement. Each setter turns null into an empty string, so every part is either
 * blank or text, and blank parts are left out of both the query and the statement. documents()
 * parses the text on every call, so a syntax error in any part only surfaces when the documents
 * are read.
 */
package t3.utils.export.source;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoIterable;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CollationAlternate;
import com.mongodb.client.model.CollationCaseFirst;
import com.mongodb.client.model.CollationMaxVariable;
import com.mongodb.client.model.CollationStrength;

import t3.utils.connman.ConnectionConfig;

/** The result of a find query on a collection; each part is JSON text, blank for none. */
public class FindSource extends ExportSource {
    private String query = "";
    private String projection = "";
    private String sort = "";
    private String collation = "";
    private String hint = "";
    private String maxTime = "";
    private String options = "";

    public FindSource(ConnectionConfig connection, String database, String collection) {
        super(connection, database, collection);
    }

    /** The query on the open connection of that id, at the path "database.collection". */
    public FindSource(java.util.UUID id, String path, String text, String query, String projection, String sort, String collation,
            String hint, String maxTime, String options) {
        super(id, path);
        setText(text);
        setQuery(query);
        setProjection(projection);
        setSort(sort);
        setCollation(collation);
        setHint(hint);
        setMaxTime(maxTime);
        setOptions(options);
    }

    @Override
    public boolean getOptionA() {
        return true;
    }

    @Override
    public MongoIterable<Document> documents() {
        // A blank query parses to an empty document, which matches every document in the
        // collection.
        final FindIterable<Document> find = mongoCollection().find(parse(query));
        if (StringUtils.isNotBlank(projection)) {
            find.projection(parse(projection));
        }
        if (StringUtils.isNotBlank(sort)) {
            find.sort(parse(sort));
        }
        if (StringUtils.isNotBlank(hint)) {
            find.hint(parse(hint));
        }
        if (StringUtils.isNotBlank(collation)) {
            final Document c = parse(collation);
            // Each key is read as its exact type, so a value of another type, such as 1 for
            // caseLevel, makes Document throw ClassCastException.
            final Collation.Builder cb = Collation.builder().locale(c.getString("locale")).caseLevel(c.getBoolean("caseLevel"))
                    .numericOrdering(c.getBoolean("numericOrdering")).normalization(c.getBoolean("normalization"))
                    .backwards(c.getBoolean("backwards"));
            if (c.containsKey("caseFirst")) {
                cb.collationCaseFirst(CollationCaseFirst.fromString(c.getString("caseFirst")));
            }
            if (c.containsKey("strength")) {
                // The strength may be given as any JSON number, such as 2 or 2.0; intValue turns
                // either into 2.
                cb.collationStrength(CollationStrength.fromInt(((Number) c.get("strength")).intValue()));
            }
            if (c.containsKey("alternate")) {
                cb.collationAlternate(CollationAlternate.fromString(c.getString("alternate")));
            }
            if (c.containsKey("maxVariable")) {
                cb.collationMaxVariable(CollationMaxVariable.fromString(c.getString("maxVariable")));
            }
            find.collation(cb.build());
        }
        if (StringUtils.isNotBlank(maxTime)) {
            // The time must be a whole number of milliseconds; surrounding spaces are trimmed, but
            // text such as "1.5" throws NumberFormatException.
            find.maxTime(Long.parseLong(maxTime.trim()), TimeUnit.MILLISECONDS);
        }
        return find;
    }

    /** The query as a shell find statement. */
    public String getFileContents() {
        // A blank query is written as "{}", so the statement is always valid shell syntax even
        // with no filter.
        final StringBuilder b = new StringBuilder("db.getCollection(\"" + getCollection() + "\").find(" + StringUtils.defaultIfBlank(query, "{}"));
        b.append(StringUtils.isBlank(projection) ? ")" : ", " + projection + ")");
        // The parts follow in this fixed order, each non-blank one as ".name(text)". For
        // collection c, query {a:1}, sort {b:-1} and maxTime 500, the result is
        // db.getCollection("c").find({a:1}).sort({b:-1}).maxTimeMS(500).
        for (String[] part : new String[][] { { "sort", sort }, { "collation", collation }, { "hint", hint }, { "maxTimeMS", maxTime } }) {
            if (StringUtils.isNotBlank(part[1])) {
                b.append('.').append(part[0]).append('(').append(part[1]).append(')');
            }
        }
        return b.toString();
    }

    private static Document parse(String json) {
        // Blank text gives an empty Document, so callers never get null back.
        return StringUtils.isBlank(json) ? new Document() : Document.parse(json);
    }

    public String getQuery() { return query; }
    /**
     * defaultString turns null into an empty string, which keeps every field non-null for isBlank
     * checks and string concatenation.
     */
    public void setQuery(String query) { this.query = StringUtils.defaultString(query); }
    public String getProjection() { return projection; }
    public void setProjection(String projection) { this.projection = StringUtils.defaultString(projection); }
    public String getSort() { return sort; }
    public void setSort(String sort) { this.sort = StringUtils.defaultString(sort); }
    public String getCollation() { return collation; }
    public void setCollation(String collation) { this.collation = StringUtils.defaultString(collation); }
    public String getHint() { return hint; }
    public void setHint(String hint) { this.hint = StringUtils.defaultString(hint); }
    public String getMaxTime() { return maxTime; }
    public void setMaxTime(String maxTime) { this.maxTime = StringUtils.defaultString(maxTime); }
    public String getOptions() { return options; }
    public void setOptions(String options) { this.options = StringUtils.defaultString(options); }
}
