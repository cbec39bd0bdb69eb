/*
 * Loads the recent query resource it was built with when its menu item is selected: the resource
 * content is made sure to be cached, its data is passed as a bookmark to the owner's load
 * callback, and the use is logged as a load from the SQL tab.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.bookmarks.Bookmark;
import t3.resources.Resource;
import t3.resources.cache.ResourceContentCache;
import t3.utils.common.model.types.UsageSource;
import t3.utils.common.model.types.UsageTrigger;
import t3.utils.analytics.UsageTracker;

class LoadBookmarkSelectionAdapter extends SelectionAdapter {

    final Resource resource;
    final RecentQueriesMenuListener owner;

    LoadBookmarkSelectionAdapter(final RecentQueriesMenuListener owner,
            final Resource resource) {
        super();
        this.owner = owner;
        this.resource = resource;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Selections while the owning view is inactive are dropped without loading or logging.
        if (!owner.owner.active) {
            return;
        }
        // Caching is ensured first so the returned resource carries the data that is cast to a
        // bookmark.
        final Resource r = ResourceContentCache.INSTANCE
                .ensureResourceContentIsCached(resource);
        owner.owner.onBookmarkLoaded.accept((Bookmark) r.getData());
        UsageTracker.INSTANCE.logBookmarkApplied(UsageSource.SQL_TAB,
                UsageTrigger.LOAD_QUERY_BUTTON);
    }
}
