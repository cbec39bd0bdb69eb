package t3.utils.shell;

/**
 * A temporary file with a decrypted key; closing it overwrites and deletes the file.
 */
@FunctionalInterface
public interface KeyFileHandle {

    /**
     * This is not AutoCloseable, so call it from a finally block.
     */
    void close() throws Exception;
}
