package t3.eldanex.gui.script.model;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import t3.process.ShellProcessFactory;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.connman.ProgressReporter;
import t3.utils.export.DocsTableView;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.shell.MongoShellImpl;
import t3.utils.shell.ShellQuery;

/**
 * Runs a script job: for each unit, in order, a shell (mongosh) on the unit's connection and
 * database runs the script, and what it prints goes to the next free path of the unit's output
 * file. Runs on the calling thread; call it off the UI thread.
 */
public final class ScriptJobRunner {

    private ScriptJobRunner() {
    }

    /**
     * @param steps shows the shell's start steps
     * @return the files written, one per unit
     * @throws IllegalStateException for a unit without a saved connection, output file or script,
     *     or a shell that failed (the units before it have run)
     */
    public static List<Path> run(ScriptJob job, ProgressReporter steps) {
        final MongoConnectionManager manager = MongoConnectionManager.getInstance();
        final List<Path> written = new ArrayList<>();
        for (ScriptUnit unit : (List<ScriptUnit>) job.getUnits()) {
            // Units before this one either wrote a file or threw, so written.size() + 1 is this
            // unit's position.
            final String name = "Unit " + (unit.getUnitNumber() != null ? unit.getUnitNumber() : written.size() + 1);
            // Each unit is checked before its shell starts, so a bad unit fails without starting
            // one.
            if (unit.getTarget() == null || !(unit.getTarget().getContainer() instanceof DocsTableView)) {
                throw new IllegalStateException(name + " has no output file.");
            }
            if (unit.getScript() == null || unit.getScript().isBlank()) {
                throw new IllegalStateException(name + " has no script.");
            }
            final ConnectionConfig connection = manager.findConnection(unit.getConnectionId(), true);
            if (connection == null) {
                throw new IllegalStateException(name + ": its connection is no longer saved.");
            }
            final MongoShellImpl shell = new MongoShellImpl(connection, unit.getSourceLabel().describe(), () -> {
            }, new ShellProcessFactory(AiSettingsAccess.get().getMongoshPath(), connection, manager.getCredentials(connection.getId())), null);
            try {
                shell.start(steps);
                // Without a source database, the shell is not switched to any database.
                if (unit.getSource().getDatabase() != null) {
                    shell.useDatabase(unit.getSource().getDatabase(), true);
                }
                // Output goes to the next free path, so an earlier run's file is kept.
                final Path file = unit.prepareOutput(((DocsTableView) unit.getTarget().getContainer()).getPath());
                final List<String> errors = new ArrayList<>();
                // The writer is closed before errors are checked, so a failed unit's output stays
                // on disk but is not listed in the result.
                try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    shell.execute(new ShellQuery(unit.getScript(), true), line -> {
                        try {
                            out.write(line + System.lineSeparator());
                        } catch (IOException e) {
                            // The line callback cannot throw a checked exception. The wrapped
                            // error passes through the RuntimeException clause below.
                            throw new UncheckedIOException(e);
                        }
                    }, null, (title, message, error) -> errors.add(message + " " + error.getMessage()));
                }
                if (!errors.isEmpty()) {
                    throw new IllegalStateException(name + ": " + String.join(" ", errors));
                }
                written.add(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (RuntimeException e) {
                // Runtime exceptions, including this method's own, pass through unchanged. This
                // clause must come before the general one, which wraps only checked exceptions
                // from starting the shell.
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(name + ": the shell could not be started: " + e.getMessage(), e);
            } finally {
                // The shell is stopped after every unit, whether it succeeded or failed.
                shell.stop(false);
            }
        }
        // Files are listed in unit order, one per unit that ran.
        return written;
    }
}
