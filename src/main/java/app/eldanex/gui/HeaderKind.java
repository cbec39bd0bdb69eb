package app.eldanex.gui;

/**
 * What an {@link ItemHeaderPanel} shows a breadcrumb for; it picks the icon of the type part.
 */
public enum HeaderKind {
    /** A collection whose writability is looked up from the connection. */
    COLLECTION,
    /** A collection that can be changed. */
    COLLECTION_MODIFIABLE,
    /** A view. */
    VIEW
}
