package t3.utils.tabs;

/**
 * Describes a tab of a window: its type key tells the kinds of tab apart (e.g. for saving which
 * tabs were open).
 */
public abstract class TabDescriptor {

    /** The key of this kind of tab. */
    public abstract String getType();

    @Override
    public String toString() {
        // The string form is just the type key.
        return getType();
    }
}
