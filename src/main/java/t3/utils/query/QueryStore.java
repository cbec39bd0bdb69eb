package t3.utils.query;

import java.util.ArrayList;
import java.util.List;

import t3.eldanex.gui.bookmark.QueryBarMode;
import t3.eldanex.gui.bookmark.StoredQuery;
import t3.eldanex.gui.query.QueryRegistry;
import t3.eldanex.gui.query.SavedQuery;

/** The saved and recent queries (of {@link QueryRegistry}) that a query pane can take over. */
public final class QueryStore {

    private QueryStore() {
    }

    /** The saved, then the recent find queries. */
    public static List<StoredQuery> getEntries() {
        return getEntries(QueryBarMode.FIND);
    }

    /** The saved, then the recent queries that read as queries of the mode. */
    public static List<StoredQuery> getEntries(QueryBarMode mode) {
        final List<StoredQuery> entries = new ArrayList<>();
        final List<SavedQuery> all = new ArrayList<>(QueryRegistry.INSTANCE.getSavedQueries());
        all.addAll(QueryRegistry.INSTANCE.getRecentQueries());
        for (SavedQuery saved : all) {
            if (mode == QueryBarMode.FIND) {
                final t3.utils.model.query.FindOptions parsed = QueryUtils.parse(saved.getQueryText());
                if (parsed != null) {
                    entries.add(new FindState(parsed));
                }
            } else {
                try {
                    final t3.utils.model.query.AggregateOptions parsed = new t3.eldanex.gui.pipeline.text.QueryParser(saved.getQueryText()).parse(false);
                    if (parsed != null) {
                        entries.add(new t3.eldanex.gui.pipeline.text.StoredPipeline(parsed));
                    }
                } catch (RuntimeException e) {
                    // not an aggregation that reads: not listed
                }
            }
        }
        return entries;
    }
}
