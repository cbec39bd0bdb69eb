package t3.utils.common.model.types;

/**
 * The control that started a tracked use.
 */
public enum UsageTrigger {
    /**
     * The only trigger so far; new tracked controls add constants here.
     */
    LOAD_QUERY_BUTTON
}
