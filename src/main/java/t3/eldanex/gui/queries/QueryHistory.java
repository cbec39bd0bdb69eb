package t3.eldanex.gui.queries;

import t3.resources.QueryFolder;

/** The saved queries of one place: the user's own ("My Queries") or those of a shared folder. */
public final class QueryHistory {

    /**
     * One shared instance for the user's own queries.
     */
    private static final QueryHistory DEFAULT = new QueryHistory(new QueryFolder(null, "My Queries"));

    private final QueryFolder rootFolder;

    private QueryHistory(final QueryFolder rootFolder) {
        this.rootFolder = rootFolder;
    }

    public static QueryHistory getDefault() {
        return DEFAULT;
    }

    public static QueryHistory forFolder(final QueryFolder folder) {
        // Gives a new history on each call; two for the same folder are distinct objects.
        return new QueryHistory(folder);
    }

    /** The folder that new queries of this history are saved in. */
    public QueryFolder getRootFolder() {
        return rootFolder;
    }
}
