package t3.eldanex.gui.profiler.model;

/**
 * The profiling level could not be read or set; the message says why.
 */
public class ProfilingException extends RuntimeException {

    private final ProfilingStatusMessage statusMessage;

    public ProfilingException(ProfilingStatusMessage statusMessage) {
        // The exception text is the message's title and detail; callers can match on
        // getStatusMessage.
        super(statusMessage.getMessage());
        this.statusMessage = statusMessage;
    }

    public ProfilingStatusMessage getStatusMessage() {
        return statusMessage;
    }
}
