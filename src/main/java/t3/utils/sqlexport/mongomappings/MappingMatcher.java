package t3.utils.sqlexport.mongomappings;

/**
 * Tests how two {@link TableElement} objects match.
 */
public abstract class MappingMatcher {

    /**
     * These results are compared by identity, so only these exact instances count as the
     * sentinels.
     */
    public static final MappingPlaceholder UNRESOLVED = new MappingPlaceholder();
    public static final MappingPlaceholder KEY_MATCH = new MappingPlaceholder();
    public static final MappingPlaceholder NAME_MATCH = new MappingPlaceholder();
    public static final MappingPlaceholder TYPE_MATCH = new MappingPlaceholder();

    private final MappingNode owner;

    public MappingMatcher(MappingNode root) {
        this.owner = root;
    }

    /**
     * Gets document root.
     *
     * @return document root
     */
    protected MappingNode getOwner() {
        return owner;
    }

    /**
     * Tests whether two elements match.
     *
     * @param oldRef old element
     * @param newRef new element
     * @return is matching
     */
    public MappingPlaceholder resolve(TableElement oldRef, TableElement newRef) {
        // The owner's answer takes precedence. The fallback runs only when it returns UNRESOLVED.
        MappingPlaceholder res = owner.checkChildName(oldRef, newRef);
         if (res != UNRESOLVED) {
            return res;
        }
        return resolveFallback(oldRef, newRef);
    }

    protected abstract MappingPlaceholder resolveFallback(TableElement oldRef, TableElement newRef);
}
