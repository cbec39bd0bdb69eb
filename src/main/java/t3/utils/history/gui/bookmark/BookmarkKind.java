package t3.utils.history.gui.bookmark;

/** What a bookmark dialog lists. */
public enum BookmarkKind {
    BOOKMARK
}
