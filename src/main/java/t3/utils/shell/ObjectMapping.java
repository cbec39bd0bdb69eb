package t3.utils.shell;

/**
 * Thrown when the shell's answer to a command cannot be read.
 */
public class ObjectMapping extends Exception {

    /**
     * A checked exception, so callers must deal with answers they cannot read.
     */
    public ObjectMapping(String message) {
        super(message);
    }
}
