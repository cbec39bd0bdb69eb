package t3.utils.query.options;

import org.bson.Document;
import org.bson.conversions.Bson;

/**
 * The parts of a find: filter, projection, sort, skip and limit (0 = no limit).
 */
public class FindOptions {

    private Bson filter = new Document();
    private Bson projection;
    private Bson sort;
    private int skip;
    private int limit;

    public FindOptions() {
    }

    public FindOptions(final Bson filter, final Bson projection, final Bson sort, final int skip, final int limit) {
        this.filter = filter == null ? new Document() : filter;
        this.projection = projection;
        this.sort = sort;
        this.skip = skip;
        this.limit = limit;
    }

    public Bson getFilter() {
        return filter;
    }

    public Bson getProjection() {
        return projection;
    }

    public Bson getSort() {
        return sort;
    }

    public int getSkip() {
        return skip;
    }

    public int getLimit() {
        return limit;
    }
}
