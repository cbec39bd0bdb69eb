package t3.process;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A running MongoDB shell executable: its input and output (the error output is joined to the
 * output) and the command line it was started with (with the password masked).
 */
public class ShellProcess {

    private final Process process;
    private final List<String> commandLine;

    public ShellProcess(Process process, List<String> commandLine) {
        this.process = process;
        this.commandLine = commandLine;
    }

    public InputStream getInputStream() {
        // Also carries the error output, as ShellProcessFactory starts the process with it
        // redirected.
        return process.getInputStream();
    }

    public OutputStream getOutputStream() {
        return process.getOutputStream();
    }

    public List<String> getCommandLine() {
        return commandLine;
    }

    public void destroy() {
        process.destroy();
    }

    public void destroyForcibly() {
        process.destroyForcibly();
    }

    /** Runs the action once the process has ended (on a thread of its own). */
    public void onExit(Runnable action) {
        // If the process has already ended, thenRun runs the action at once on the calling thread.
        process.onExit().thenRun(action);
    }
}
