package app.eldanex.gui;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Menu;

import t3.eldanex.gui.bookmarks.Bookmark;
import t3.history.RecentQuery;

/**
 * The owner of a recent-queries cascade menu (see {@link RecentQueriesMenuListener}): it adds
 * its own items on top, supplies the query history, and takes the bookmark the user picks while
 * it is active.
 */
abstract class RecentQueriesOwner {

    /** Where the recent queries come from, most recent first. */
    interface History {
        List<RecentQuery> getRecentQueries();
    }

    final History queryHistory;
    final Consumer<Bookmark> onBookmarkLoaded;
    /** Picked queries are ignored while this is false. */
    boolean active = true;

    /**
     * An owner starts active, so picked bookmarks reach onBookmarkLoaded until active is cleared.
     */
    RecentQueriesOwner(History queryHistory, Consumer<Bookmark> onBookmarkLoaded) {
        this.queryHistory = queryHistory;
        this.onBookmarkLoaded = onBookmarkLoaded;
    }

    /** Adds the owner's own items to the menu, above the recent queries. */
    abstract void buildMenu(Menu menu);
}
