package t3.utils.shell;

/**
 * The results of several shell commands run one after another (such as the start of a shell):
 * their texts joined, their durations added, and the status after the last one that had one.
 */
public class ShellBatch {

    private final StringBuilder text = new StringBuilder();
    private long duration;
    private ObjectDiffer status;

    public void add(ArrayMapping result) {
        text.append(result.getText());
        duration += result.getDuration();
        // A result without a status keeps the previous one. The batch status stays null if no
        // result had one.
        if (result.getStatus() != null) {
            status = result.getStatus();
        }
    }

    public ArrayMapping getResult() {
        return new ArrayMapping(text.toString(), duration, status, null);
    }
}
