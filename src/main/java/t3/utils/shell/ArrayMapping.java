package t3.utils.shell;

/**
 * The result of a command run in the MongoDB shell: the text it printed, how long it took (ms),
 * the shell's status after it and the message about queries shown elsewhere (or null).
 */
public class ArrayMapping {

    private final String text;
    private final long duration;
    private final ObjectDiffer status;
    private final ColumnEditorHost editorHost;

    /**
     * editorHost is null when no message about redirected queries was reported. status may be null
     * as well, as in a batch where no result had one.
     */
    public ArrayMapping(String text, long duration, ObjectDiffer status, ColumnEditorHost editorHost) {
        this.text = text;
        this.duration = duration;
        this.status = status;
        this.editorHost = editorHost;
    }

    /**
     * For results that were not timed: duration 0 and no editor-host message.
     */
    public ArrayMapping(String text, ObjectDiffer status) {
        this(text, 0, status, null);
    }

    public String getText() {
        return text;
    }

    public long getDuration() {
        return duration;
    }

    public ObjectDiffer getStatus() {
        return status;
    }

    public ColumnEditorHost getEditorHost() {
        return editorHost;
    }
}
