package t3.utils.connman;

/**
 * The place where SQL database connections are used, handed to the licence gate of their formats.
 */
public interface SqlConnectionContext {
}
