package t3.history;

import java.util.function.Supplier;

import t3.eldanex.gui.bookmarks.Bookmark;
import t3.resources.Resource;
import t3.utils.gui.icons.Icon;

/**
 * A query from the query history, as listed in the recent-queries menu: a title, an icon of its
 * kind, and the bookmark it loads, read from the history only when picked.
 */
public class RecentQuery extends Resource {

    private final String title;
    private final Icon icon;
    /**
     * Called on every readContent; the bookmark is kept only once stored as the resource's data,
     * as ResourceContentCache does.
     */
    private final Supplier<Bookmark> content;

    public RecentQuery(String title, Icon icon, Supplier<Bookmark> content) {
        this.title = title;
        this.icon = icon;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public Bookmark readContent() {
        return content.get();
    }
}
