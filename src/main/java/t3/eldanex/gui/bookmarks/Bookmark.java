package t3.eldanex.gui.bookmarks;

import t3.utils.common.model.types.AccessChecks.Access;

/**
 * A saved query, script or pipeline: its name, the file it is stored in, its bookmark type (see
 * the *Bookmarks classes' type()) and the user's access to it.
 */
public class Bookmark {

    /**
     * All fields are final and have no setters, so a bookmark never changes after it is made.
     */
    private final String name;
    private final String fileName;
    /**
     * Compared with values such as AggregationBookmarks.type().
     */
    private final String bookmarkType;
    private final Access access;

    public Bookmark(final String name, final String fileName, final String bookmarkType,
            final Access access) {
        this.name = name;
        this.fileName = fileName;
        this.bookmarkType = bookmarkType;
        this.access = access;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public String getBookmarkType() {
        return bookmarkType;
    }

    /** The user's access, or null for the user's own local bookmark. */
    public Access getAccess() {
        return access;
    }
}
