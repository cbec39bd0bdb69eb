package t3.utils.gui.icons;

/**
 * Icons of the item header, the recent-queries menu and the account panel, loaded through
 * {@link IconLoader#get(Icon)}.
 */
public enum Icon {
    /**
     * Loaded by name at 16x16, so Icon.Collection and IconId.Collection share one image.
     */
    UserColor,
    Database,
    BreadcrumbSeparator,
    View,
    GridFsBucket,
    Index,
    LoadBookmark,
    LockLocked,
    Server,
    Collection,
    File,
    Query,
    SQL,
    Aggregation,
    IntelliShell,
    OpenQueryManager,
    Copy,
    CogWheel,
    ProfileBig,
    Refresh
}
