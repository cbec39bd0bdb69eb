package t3.eldanex.gui.profiler.model;

import org.eclipse.jface.viewers.StyledString;

/**
 * The messages the query profiler shows about the profiling state or why it cannot be read or set.
 */
public enum ProfilingStatusMessage {
    OFF("Profiling is off.", "Turn profiling on to record the slow operations of the database."),
    UNSUPPORTED("Profiling is not supported.", "The server does not offer the profile command."),
    NO_PERMISSION("No permission.", "You are not allowed to read or change the profiling level of this database."),
    UNABLE_TO_GET_PROFILING_STATUS("Unable to get the profiling status.", "The server refused the profile command."),
    /**
     * Both failure messages share their detail text; only the title tells them apart.
     */
    UNABLE_TO_SET_PROFILING_STATUS("Unable to set the profiling status.", "The server refused the profile command.");

    private final String title;
    private final String detail;

    ProfilingStatusMessage(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }

    public String getMessage() {
        // Title and detail are joined by one space, as in "Profiling is off. Turn profiling on
        // ...".
        return title + " " + detail;
    }

    /** The title, then the detail in the greyed (qualifier) style. */
    public StyledString getStyledFullMessage() {
        // The title keeps the default style.
        return new StyledString(title + " ").append(detail, StyledString.QUALIFIER_STYLER);
    }
}
