package app.utils;

/**
 * The base of adapters over named items: an item is known by a key, shown by a label and renamed
 * by setting a value. Items that have no key of their own share {@link #defaultKey}.
 */
abstract class NamedItemBase {

    /** The key of items without a key of their own. */
    protected final String defaultKey = "";

    /**
     * Several items can return the same key (defaultKey), so a key alone need not identify one
     * item.
     */
    protected abstract String getKey(Object object);

    protected abstract String getLabel(Object object);

    protected abstract void setValue(Object object, String value);
}
