package t3.utils.usage.events.values;

/** The screens that usage events are logged from. */
public enum Screen {
    /**
     * The only screen this type can name.
     */
    MY_RESOURCES
}
