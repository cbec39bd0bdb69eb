/*
 * Tests the MongoDB shell integration. A GUI test opens an IntelliShell tab from the File menu on
 * a database of a local MongoDB server, runs a script through View > Run and searches it through
 * View > Find. Unit tests cover MongoShellImpl's JSON extraction, its rc-file load command and its
 * host and user change messages, and AbstractMongoShell's address format. A last test checks that
 * ShellProcessFactory hands the login password to the shell's input and keeps it off the command
 * line. The GUI test pumps the SWT default Display through waitFor, finds widgets by type and
 * text, and runs only when MONGOSH_PATH is set.
 */
package t3.utils.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.mongodb.ServerAddress;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.ConnectionTreeNode;
import app.eldanex.gui.IntelliShellView;
import de.bwaldvogel.mongo.MongoServer;
import standin.MongoServerStandIn;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.ReadPreferenceMode;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.text.Escaping;

class ShellTest {

    /**
     * Runs the event loop until done holds or millis pass, sleeping 20 ms only when no event was
     * waiting. On timeout it just returns, and the caller's assertion then fails.
     */
    private static void waitFor(final BooleanSupplier done, final long millis) throws InterruptedException {
        final long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!Display.getDefault().readAndDispatch()) {
                Thread.sleep(20);
            }
        }
    }

    /**
     * Searches the widget tree depth-first and returns the first IntelliShellView it meets, or
     * null when there is none.
     */
    private static IntelliShellView find(final Control control) {
        if (control instanceof IntelliShellView view) {
            return view;
        }
        if (control instanceof org.eclipse.swt.widgets.Composite composite) {
            for (Control child : composite.getChildren()) {
                final IntelliShellView view = find(child);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    @Test
    void aCommandRunsInTheShellTabOpenedOnADatabase() throws Exception {
        final String mongosh = System.getenv("MONGOSH_PATH");
        // Without MONGOSH_PATH the test is skipped rather than failed.
        Assumptions.assumeTrue(mongosh != null, "MONGOSH_PATH is not set");
        final MongoServer server = MongoServerStandIn.start(0);
        final int port = server.getLocalAddress().getPort();
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + port)) {
            client.getDatabase("shop").getCollection("items").insertOne(new Document("n", 1));
            client.getDatabase("shop").getCollection("orders").insertOne(new Document("n", 2));
        }
        // the user's rc file is loaded into each shell
        final Path rc = Path.of(new ConnectionInfo().getRcFilePath());
        // The value is written as a concatenation, so the text rc-loaded can only reach the output
        // if the shell evaluated the rc file. finally deletes the file.
        Files.writeString(rc, "var fromRcFile = 'rc-' + 'loaded';\n");
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        // The window runs the executable named by the mongoshPath preference.
        AiSettingsAccess.get().preferences().put("mongoshPath", mongosh);
        final AppWindow window = AppWindow.create(Display.getDefault());
        try {
            final ConnectionInfo info = new ConnectionInfo();
            info.setName("shell " + port);
            info.setHostAndPort("127.0.0.1", String.valueOf(port));
            window.connect(info);
            waitFor(() -> !window.getConnectionTree().getRoots().isEmpty(), 15000);
            final ConnectionTreeNode root = window.getConnectionTree().getRoots().get(0);
            final ConnectionTreeNode shop = root.getChildNodes().stream().filter(n -> n.getName().equals("shop")).findFirst().orElseThrow();
            // Selecting the shop database makes it the database of the shell tab opened next; the
            // status text db: shop checks this later.
            assertTrue(window.getConnectionTree().select(shop));

            final Menu file = Arrays.stream(window.getShell().getMenuBar().getItems())
                    .filter(i -> i.getText().replace("&", "").equals("File")).findFirst().orElseThrow().getMenu();
            // Show is sent first so the menu's show listeners run before its items are read, and
            // the & mnemonic markers are removed before item texts are matched.
            file.notifyListeners(SWT.Show, new Event());
            final MenuItem open = Arrays.stream(file.getItems())
                    .filter(i -> i.getText().replace("&", "").startsWith("Open IntelliShell")).findFirst().orElseThrow();
            open.notifyListeners(SWT.Selection, new Event());

            final IntelliShellView view = find(window.getShell());
            assertNotNull(view);
            // The view's parts are found by type and text: the first Label is the status, the Run
            // button's text starts with "Run (", and the SashForm's two children are the script
            // editor and the output.
            final Label status = (Label) Arrays.stream(view.getChildren()).filter(Label.class::isInstance).findFirst().orElseThrow();
            final Button run = (Button) Arrays.stream(view.getChildren())
                    .filter(c -> c instanceof Button b && b.getText().startsWith("Run (")).findFirst().orElseThrow();
            final Control[] panes = ((SashForm) Arrays.stream(view.getChildren()).filter(SashForm.class::isInstance)
                    .findFirst().orElseThrow()).getChildren();
            final Text editor = (Text) panes[0];
            final Text output = (Text) panes[1];
            // Waits up to 60 seconds for Run to be enabled; the status must then report the
            // connection. The output is added to the failure message to show what went wrong.
            waitFor(() -> run.isEnabled(), 60000);
            assertTrue(status.getText().startsWith("Connected to"), status.getText() + " / " + output.getText());
            assertTrue(status.getText().contains("db: shop"), status.getText());

            // The script returns the collection names, sorted and joined with |, then the rc
            // file's variable, so the expected output is items|orders rc-loaded.
            editor.setText("db.getCollectionNames().sort().join('|') + ' ' + fromRcFile");
            // View > Run runs the active shell tab's script
            final Menu view2 = Arrays.stream(window.getShell().getMenuBar().getItems())
                    .filter(i -> i.getText().replace("&", "").equals("View")).findFirst().orElseThrow().getMenu();
            view2.notifyListeners(SWT.Show, new Event());
            // the active shell tab can be run and searched, not exported
            assertEquals(List.of(true, true, false), Arrays.stream(view2.getItems()).limit(3).map(MenuItem::isEnabled).toList());
            Arrays.stream(view2.getItems()).filter(i -> i.getText().replace("&", "").startsWith("Run")).findFirst().orElseThrow()
                    .notifyListeners(SWT.Selection, new Event());
            // A status starting with Done in marks a finished run. The output must then hold the
            // script's result, and the shell's reported database must still be shop.
            waitFor(() -> run.isEnabled() && status.getText().startsWith("Done in"), 30000);
            assertTrue(status.getText().startsWith("Done in"), status.getText() + " / " + output.getText());
            assertTrue(output.getText().contains("items|orders rc-loaded"), output.getText());
            assertEquals("shop", view.getMongoShell().getStatus().getDb());

            // View > Find... selects a text of the script
            Display.getDefault().timerExec(500, () -> {
                for (Shell dialog : Display.getDefault().getShells()) {
                    if ("Find".equals(dialog.getText())) {
                        texts(dialog).get(0).setText("fromRcFile");
                        dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
                    }
                }
            });
            Arrays.stream(view2.getItems()).filter(i -> i.getText().replace("&", "").startsWith("Find")).findFirst().orElseThrow()
                    .notifyListeners(SWT.Selection, new Event());
            assertEquals("fromRcFile", editor.getSelectionText());
        } finally {
            window.getShell().close();
            Files.deleteIfExists(rc);
            server.shutdownNow();
        }
    }

    /**
     * Collects every Text under parent depth-first, in child order, so index 0 is the first text
     * field in the dialog.
     */
    private static java.util.List<Text> texts(final Composite parent) {
        final java.util.List<Text> found = new java.util.ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (child instanceof Text text) {
                found.add(text);
            } else if (child instanceof Composite composite) {
                found.addAll(texts(composite));
            }
        }
        return found;
    }

    /**
     * A MongoShellImpl on a ConnectionConfig built from the given info, with database test; the
     * unit tests below call its methods directly.
     */
    private static MongoShellImpl shell(final ConnectionInfo info) {
        return new MongoShellImpl(new ConnectionConfig(info, null), "test", () -> { }, null, null);
    }

    /**
     * A status with the given host and user and every other field fixed, so any two states differ
     * only in host or user.
     */
    private static ObjectDiffer state(final String host, final String users) {
        return new ObjectDiffer(0, true, host, "test", users, "test> ", ReadPreferenceMode.fromString("primary"), "[]");
    }

    @Test
    void outputJsonRcFileCommandAndAddresses() {
        final MongoShellImpl shell = shell(new ConnectionInfo());
        // extractJson cuts from the first { to the last }, so nested braces stay whole. A } before
        // any {, text without braces and null all give null.
        assertEquals("{\"a\":{\"b\":1}}", shell.extractJson("state: {\"a\":{\"b\":1}} done"));
        assertNull(shell.extractJson("} then {"));
        assertNull(shell.extractJson("no json"));
        assertNull(shell.extractJson(null));

        // the name goes into the command three times, escaped for a JS string
        final String name = Escaping.SHELL_STRING.escape("C:\\rc\\it's \"mine\".js");
        assertEquals("if(load(\"C:\\\\rc\\\\it\\'s \\\"mine\\\".js\")) {print(\"Loaded rc file: 'C:\\\\rc\\\\it\\'s \\\"mine\\\".js'\")}"
                + " else {print(\"Failed to load rc file: 'C:\\\\rc\\\\it\\'s \\\"mine\\\".js'\")}\n", shell.loadRcFileCommand(name));

        // formatAddress joins host and port with a colon, and the IPv6 host keeps its brackets.
        assertEquals("[::1]:27017", AbstractMongoShell.formatAddress(new ServerAddress("[::1]", 27017)));
        assertEquals("127.0.0.1:27018", AbstractMongoShell.formatAddress(new ServerAddress("127.0.0.1", 27018)));
    }

    @Test
    void aChangedHostOrUserIsReportedWithTheStartAndCurrentValues() {
        final ConnectionInfo info = new ConnectionInfo();
        info.setUsername("ann");
        info.setAuthSource("admin");
        final MongoShellImpl shell = shell(info);
        // startupResult holds the state at start and status the current one. checkConnectionChange
        // returns null while host and user match; otherwise it returns a message naming the start
        // value and the current value.
        shell.startupResult = new ArrayMapping("", state("mongodb://a:1", "ann"));

        shell.status = state("mongodb://a:1", "ann");
        assertNull(shell.checkConnectionChange());
        shell.status = state("mongodb://b:2", "ann");
        assertEquals("MongoDB host changed from ('mongodb://a:1') to ('mongodb://b:2').", shell.checkConnectionChange());
        shell.status = state("mongodb://a:1", "");
        assertEquals("MongoDB user changed from ('ann') to ('<none>').", shell.checkConnectionChange());

        final MongoShellImpl anonymous = shell(new ConnectionInfo());
        anonymous.startupResult = new ArrayMapping("", state("mongodb://a:1", ""));
        // A null user and an empty one both count as no user, so they compare equal; a user that
        // appears later is reported.
        anonymous.status = state("mongodb://a:1", null);
        assertNull(anonymous.checkConnectionChange());
        anonymous.status = state("mongodb://a:1", "bob");
        assertEquals("MongoDB user changed from ('<none>') to ('bob').", anonymous.checkConnectionChange());
    }

    @Test
    void theLoginsPasswordGoesToTheShellsInputNotToItsCommandLine() throws Exception {
        // a shell that prints its arguments and the line it reads first
        final Path executable = Files.createTempFile("shell", ".sh");
        // The script prints its arguments, reads one line from its input and prints that line.
        Files.writeString(executable, "#!/bin/sh\necho \"arguments: $*\"\nread line\necho \"input: $line\"\n");
        assertTrue(executable.toFile().setExecutable(true));
        final ConnectionInfo info = new ConnectionInfo();
        info.setHostAndPort("127.0.0.1", "27017");
        // The login has a user, so --username and --authenticationDatabase are added. The new
        // ConnectionInfo's mechanism adds no --authenticationMechanism, as the expected arguments
        // show, and isn't one that takes the password on the command line, so the password is
        // written to the input.
        final t3.process.ShellProcess process = new t3.process.ShellProcessFactory(executable.toString(), null,
                new t3.utils.connman.auth.Credentials("ann", "s3cret".toCharArray(), "admin")).create(info);
        // Closing the input after the password line lets read return and the script exit, so
        // readAllBytes can finish.
        process.getOutputStream().close();
        final String output = new String(process.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // $* leaves out the executable's own path. No TLS options appear, the blank database
        // becomes test, and the password doesn't appear among the arguments.
        assertTrue(output.contains("arguments: --quiet --norc --username ann --authenticationDatabase admin mongodb://127.0.0.1:27017/test"), output);
        assertTrue(output.contains("input: s3cret"), output);
        Files.delete(executable);
    }
}
