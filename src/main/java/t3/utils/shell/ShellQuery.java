package t3.utils.shell;

/**
 * A command for the MongoDB shell and what to read from the shell after it: its status, its
 * environment (the names offered for completion), and whether queries may be shown elsewhere.
 */
public class ShellQuery {

    private final String command;
    private final boolean loadStatus;
    private final boolean loadEnvironment;
    private final boolean showRedirectedQueries;

    public ShellQuery(String command, boolean loadStatus, boolean loadEnvironment) {
        this.command = command;
        this.loadStatus = loadStatus;
        this.loadEnvironment = loadEnvironment;
        // No constructor sets this, so it is always false.
        this.showRedirectedQueries = false;
    }

    /**
     * The environment is not loaded.
     */
    public ShellQuery(String command, boolean loadStatus) {
        this(command, loadStatus, false);
    }

    public String getCommand() {
        return command;
    }

    public boolean isLoadStatus() {
        return loadStatus;
    }

    public boolean isLoadEnvironment() {
        return loadEnvironment;
    }

    public boolean isShowRedirectedQueries() {
        return showRedirectedQueries;
    }

    @Override
    public String toString() {
        // Only the command, without the load flags.
        return command;
    }
}
