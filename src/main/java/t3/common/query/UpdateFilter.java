package t3.common.query;

import org.bson.Document;

/**
 * The filter an update of one document is sent with: the document's _id, plus the extra
 * conditions given here (e.g. the shard key), so that the update hits only that document.
 */
public class UpdateFilter {

    /** Matches by _id alone. */
    public static final UpdateFilter BY_ID = new UpdateFilter(new Document());

    /**
     * Kept as given, not copied. BY_ID's empty document adds no conditions.
     */
    private final Document conditions;

    public UpdateFilter(final Document conditions) {
        this.conditions = conditions;
    }

    /** The filter for the document with that _id. */
    public Document forId(final Object id) {
        final Document filter = new Document("_id", id);
        // Conditions are added after _id, so an "_id" key among them replaces the id passed in.
        filter.putAll(conditions);
        return filter;
    }
}
