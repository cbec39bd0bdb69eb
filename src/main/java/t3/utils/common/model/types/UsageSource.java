package t3.utils.common.model.types;

/**
 * The screen a tracked use comes from.
 */
public enum UsageSource {
    /**
     * The only source so far; new tracked screens add constants here.
     */
    SQL_TAB
}
