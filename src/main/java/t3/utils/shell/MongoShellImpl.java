package t3.utils.shell;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.pmw.tinylog.Logger;

import com.mongodb.ServerAddress;

import app.utils.connman.model.HostEndpoint;
import t3.process.ShellProcessFactory;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ProgressReporter;
import t3.utils.connman.version.NamespaceLimitKey;
import t3.utils.ssh.ShellInitException;

/**
 * The MongoDB shell of a shell tab: a mongosh process that runs the commands written to it and
 * prints their output, which is read up to each command's marker.
 */
public class MongoShellImpl extends AbstractMongoShell {

    private NamespaceLimitKey shellVersion;

    public MongoShellImpl(ConnectionConfig connection, String connectionLabel, Runnable onClose,
            ShellProcessFactory processFactory, Supplier<HostEndpoint> addressSupplier) {
        super(connection, connectionLabel, onClose, processFactory, addressSupplier);
    }

    /**
     * Reads the shell's output lines up to the one with the marker (which is left out), giving
     * each line to the consumer. Stops early when the interrupter says so or the shell ends.
     */
    @Override
    protected ArrayMapping executeRaw(String marker, Consumer<String> outputConsumer, BooleanSupplier interrupter) {
        // The duration covers the whole wait for output, not only the time spent reading.
        long start = System.currentTimeMillis();
        StringBuilder text = new StringBuilder();
        try {
            // With a null interrupter, reading goes on until the marker appears or the shell ends.
            while (interrupter == null || !interrupter.getAsBoolean()) {
                // ready() keeps readLine from blocking while the shell is still busy, so the
                // interrupter is checked again every pauseMillis.
                if (!reader.ready()) {
                    // Reading is given up only when nothing is buffered and the process has
                    // stopped, so lines already buffered are read first.
                    if (!running) {
                        break;
                    }
                    pause(pauseMillis);
                    continue;
                }
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Every carriage return is removed, not only a trailing one.
                line = line.replace("\r", "");
                // Continuation prompts can repeat, one per open block. Example: "... ... 5"
                // becomes "5".
                while (line.startsWith("... ")) {
                    line = line.substring(4);
                }
                // The marker may sit inside a longer line, and then the whole line is dropped.
                if (line.contains(marker)) {
                    break;
                }
                text.append(line).append('\n');
                if (outputConsumer != null) {
                    outputConsumer.accept(line);
                }
            }
        } catch (IOException e) {
            Logger.warn(e, "Reading the shell's output failed.");
        }
        // The result is also returned after an IOException or an interrupt, holding the text read
        // so far, the current status and no editor host.
        return new ArrayMapping(text.toString(), System.currentTimeMillis() - start, this.status, null);
    }

    /** mongosh needs nothing beyond the shell utils. */
    @Override
    protected void loadExtensions() {
    }

    @Override
    protected void configureShell(ConnectionConfig connection, String connectionLabel, List<ServerAddress> hosts, ShellBatch batch,
            ProgressReporter loadingDialog) throws ShellInitException {
        String message = "Connecting to " + connectionLabel;
        loadingDialog.startStep(message);
        // The shell reports its own version first. trim drops the '\n' that executeRaw appends to
        // each line.
        shellVersion = NamespaceLimitKey.parse(runScript("version()").getText().trim());
        initShell(batch, loadingDialog);
        // The step counts as successful only if initialisation left a status.
        loadingDialog.finishStep(message, getStatus() != null, false);
    }

    /** The version of the shell executable (such as 1.10.6). */
    public NamespaceLimitKey getShellVersion() {
        return shellVersion;
    }

    @Override
    protected String getShellUtilsResource() {
        return "t3/utils/shell/shell-utils.js";
    }

    @Override
    protected String getExecutableName() {
        return "mongosh";
    }
}
