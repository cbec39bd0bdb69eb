package t3.eldanex.gui.shell;

/**
 * The bookmarks of shell scripts; {@link #type()} is the bookmark type they are stored under.
 */
public final class IntelliShellBookmarks {

    /**
     * Private constructor: the class only holds the bookmark type and is never instantiated.
     */
    private static final String TYPE = "intellishell";

    private IntelliShellBookmarks() {
    }

    /** The bookmark type of shell scripts. */
    public static String type() {
        return TYPE;
    }
}
