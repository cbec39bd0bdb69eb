package t3.utils.ui.query.common;

import t3.tree.QueryItem;

/** Small helpers of the query dialogs. */
public final class QueryUtils {

    private QueryUtils() {
    }

    /** The label of a field of a query in messages: "The query name", "The query text". */
    public static String fieldLabel(final String field) {
        return "The query " + field;
    }

    public static boolean isReadOnly(final QueryItem item) {
        // A null item counts as editable, so callers need no null check of their own.
        return item != null && item.isReadOnly();
    }
}
