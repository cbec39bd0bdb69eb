package t3.utils.export.writer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.utils.CommandLineArgument;
import app.utils.export.formatoptions.ArgumentList;

/**
 * Runs the mongodump tool with the argument list's arguments and the connection string. The
 * setting "mongodump.path" (a system property) gives the tool's command: its path, or words
 * separated by spaces; without it "mongodump" is looked up on the PATH.
 */
public final class MongodumpRunner {
    public static final String PATH_SETTING = "mongodump.path";

    private MongodumpRunner() {
    }

    /** The command line: the tool, --uri, then the arguments in their order. */
    public static List<String> commandLine(String uri, ArgumentList arguments) {
        // The setting is split at whitespace, so "tool --flag" gives two words; a path containing
        // spaces cannot be given as one word.
        final List<String> command = new ArrayList<>(Arrays.asList(System.getProperty(PATH_SETTING, "mongodump").trim().split("\\s+")));
        // One argument with no shell in between, so the URI needs no shell quoting.
        command.add("--uri=" + uri);
        for (Object a : arguments.getArguments()) {
            // One argument may add several words.
            command.addAll(Arrays.asList(((CommandLineArgument) a).toArgs()));
        }
        return command;
    }

    /** Runs the tool and waits for it; returns its output, throws with its output when it fails. */
    public static String run(String uri, ArgumentList arguments) throws IOException, InterruptedException {
        // Refused before the process starts.
        if (arguments.hasNoDatabase() && arguments.hasCollectionOption()) {
            throw new IllegalArgumentException("A collection needs its database (--db).");
        }
        // Error output is merged into standard output, so one stream holds everything and reading
        // it to the end cannot block on an unread error pipe.
        final Process process = new ProcessBuilder(commandLine(uri, arguments)).redirectErrorStream(true).start();
        // Read fully before waitFor; waiting first could leave the tool blocked on a full output
        // pipe.
        final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        final int exit = process.waitFor();
        if (exit != 0) {
            // The tool's output goes into the message so the caller sees why it failed.
            throw new IOException("mongodump ended with exit code " + exit + ":\n" + output);
        }
        return output;
    }
}
