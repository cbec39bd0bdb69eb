package t3.utils.result;

/**
 * What a background task produced, handed to the callback that waits for it.
 */
public class TaskResult {

    private final Object value;

    public TaskResult(final Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
