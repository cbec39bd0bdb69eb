package t3.utils.usage.events.values;

/** What the user did to start a logged action. */
public enum Trigger {
    /**
     * The only trigger this type can name.
     */
    NEW_QUERY_CONTEXT_MENU
}
