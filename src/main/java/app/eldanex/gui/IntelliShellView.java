/*
 * Runs scripts through a mongosh process for one connection, with completion and help taken from
 * static tables. open builds the tab and calls execute with null, which starts the shell on a
 * background thread; each later run reuses that shell, streams its output lines to the pane
 * through ui, and ends by restoring the buttons and writing a status line. The volatile shell
 * field is shared by the UI thread, the run thread and the shell's end callback, and goes back to
 * null when the shell fails, is stopped or ends, so the next run starts a fresh one. Completion
 * resolves the expression before the caret with splitChain, typesOf and entriesOf.
 */
package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import app.utils.DatabaseProduct;
import app.utils.HelpEntry;
import app.utils.NamedThread;
import t3.process.ShellProcessFactory;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.connman.ProgressReporter;
import t3.utils.connman.version.NamespaceLimitKey;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.shell.ArrayMapping;
import t3.utils.shell.MongoShellImpl;
import t3.utils.shell.ObjectDiffer;
import t3.utils.shell.ShellQuery;
import t3.utils.shellhelp.CompletionData;
import t3.utils.swt.views.ViewPartBase;

/**
 * The shell tab (IntelliShell): an editor for a script, run whole or by selection in the
 * connection's MongoDB shell (mongosh), and a pane with the shell's output and the time it took.
 * Ctrl+Space (or ".") offers the methods and names of the expression at the caret; F1 shows the
 * help of the word at the caret. Both read the completion tables for the server's version.
 */
public class IntelliShellView extends ViewPartBase {

    /**
     * The connection whose id isFor compares and whose settings and credentials start the shell.
     */
    private final ConnectionConfig connection;
    private final String label;
    /**
     * The database the shell switches to when it starts; it is not final because showStatus
     * replaces it with the shell's current database, so a restarted shell resumes in the database
     * last used.
     */
    private String database;
    private Text editor;
    private final Text output;
    private final Label status;
    private final Button run;
    private final Button runSelection;
    private final Button stop;
    /**
     * Set by Stop and cleared at the start of each run; the running query polls it, and once the
     * run returns a set flag makes the thread discard the shell.
     */
    private final AtomicBoolean stopRequested = new AtomicBoolean();
    /**
     * Volatile because the run thread, the end callback and the UI thread all read and replace it;
     * null means no shell is running and the next execute starts one.
     */
    private volatile MongoShellImpl shell;
    /**
     * Taken from the first shell that starts and kept across restarts; entriesOf filters entries
     * by it and passes null until a shell has started.
     */
    private volatile NamespaceLimitKey serverVersion;

    private IntelliShellView(Composite parent, ConnectionConfig connection, String database) {
        super(parent, SWT.NONE);
        this.connection = connection;
        // A null, empty or blank name falls back to the connection settings' database, and if that
        // is blank too, to "test".
        this.database = StringUtils.defaultIfBlank(database, StringUtils.defaultIfBlank(connection.getSettings().getDatabase(), "test"));
        this.label = connection.getProfile().getDisplayName();
        // Five columns: the four buttons and the status label, which takes the remaining width;
        // the sash below spans all five.
        setLayout(new GridLayout(5, false));
        run = button("Run (F5)", () -> execute(editor.getText()));
        runSelection = button("Run Selection (F6)", () -> execute(selectionOrLine()));
        stop = button("Stop", this::requestStop);
        button("Help (F1)", this::showHelpAtCaret);
        status = new Label(this, SWT.NONE);
        status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final SashForm sash = new SashForm(this, SWT.VERTICAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));
        editor = new Text(sash, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        output = new Text(sash, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
        editor.setFont(JFaceResources.getTextFont());
        output.setFont(JFaceResources.getTextFont());
        // The editor gets two fifths of the height and the output three fifths.
        sash.setWeights(2, 3);
        editor.addListener(SWT.KeyDown, e -> {
            // && binds tighter than ||, so this means F5, or Enter with the platform's primary
            // modifier; doit = false keeps that Enter from inserting a newline into the script.
            if (e.keyCode == SWT.F5 || e.keyCode == SWT.CR && (e.stateMask & SWT.MOD1) != 0) {
                e.doit = false;
                execute(editor.getText());
            } else if (e.keyCode == SWT.F6) {
                execute(selectionOrLine());
            } else if (e.keyCode == SWT.F1) {
                showHelpAtCaret();
            }
        });
        // Proposals are computed from the text up to the caret only, and pop up on Ctrl+Space or
        // after a typed dot.
        final ContentProposalAdapter completion = new ContentProposalAdapter(editor, new TextContentAdapter(),
                (contents, position) -> proposals(contents.substring(0, position)),
                KeyStroke.getInstance(SWT.CTRL, ' '), new char[] {'.'});
        // PROPOSAL_INSERT inserts the content at the caret instead of replacing text, which is why
        // proposals strip the prefix the user has already typed.
        completion.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);
        // Typed keys keep reaching the editor while the popup is open.
        completion.setPropagateKeys(true);
        completion.setPopupSize(new org.eclipse.swt.graphics.Point(320, 220));
        // Disposing the view stops its running shell; the field is read once into a local because
        // another thread may set it to null.
        addDisposeListener(e -> {
            final MongoShellImpl s = shell;
            if (s != null) {
                s.stop(true);
            }
        });
        // Starts idle: Run and Run Selection enabled, Stop disabled.
        setRunning(false);
    }

    /** Opens a shell tab for the connection and database (null: the connection's default) and starts its shell. */
    public static IntelliShellView open(CTabFolder folder, ConnectionConfig connection, String database) {
        // SWT.CLOSE gives the tab a close button; disposing the tab item disposes the view, which
        // in turn stops its shell.
        final CTabItem item = new CTabItem(folder, SWT.CLOSE);
        final IntelliShellView view = new IntelliShellView(folder, connection, database);
        item.setControl(view);
        item.setText("IntelliShell: " + view.label);
        item.addDisposeListener(e -> view.dispose());
        folder.setSelection(item);
        view.editor.setFocus();
        // A null script only starts the shell and reports the connection, so the shell is ready
        // before the first run.
        view.execute(null);
        return view;
    }

    /** Whether the tab works on the item: an open connection or a tree node of it. */
    public boolean isFor(Object item) {
        // A Connection wrapper that is not itself a tree node is unwrapped to its target; the
        // target then yields a config either as a tree node's connection or directly, and anything
        // else gives false.
        final Object target = item instanceof t3.utils.ui.model.Connection && !(item instanceof ConnectionTreeNode)
                ? ((t3.utils.ui.model.Connection) item).getTarget() : item;
        final ConnectionConfig config = target instanceof ConnectionTreeNode ? ((ConnectionTreeNode) target).getConnection()
                : target instanceof ConnectionConfig ? (ConnectionConfig) target : null;
        // Tabs match by connection id, not by object identity, so a different config object with
        // the same id also matches.
        return config != null && config.getId().equals(connection.getId());
    }

    public MongoShellImpl getMongoShell() {
        return shell;
    }

    private Button button(String text, Runnable action) {
        final Button button = new Button(this, SWT.PUSH);
        button.setText(text);
        button.addListener(SWT.Selection, e -> action.run());
        return button;
    }

    private String selectionOrLine() {
        if (editor.getSelectionCount() > 0) {
            return editor.getSelectionText();
        }
        final String text = editor.getText();
        final int caret = editor.getCaretPosition();
        // Without a selection, takes the caret's line, from just after the previous newline to the
        // next newline or the end. Example: text "a\nbc\nd" with caret 3 gives from = 1 + 1 = 2
        // and to = 4, so "bc"; with caret 0, lastIndexOf returns -1 and from is 0.
        final int from = text.lastIndexOf('\n', caret - 1) + 1;
        final int to = text.indexOf('\n', caret);
        return text.substring(from, to < 0 ? text.length() : to);
    }

    /**
     * Run and Run Selection move together and Stop is their opposite; execute reads run's enabled
     * state as its busy flag.
     */
    private void setRunning(boolean running) {
        run.setEnabled(!running);
        runSelection.setEnabled(!running);
        stop.setEnabled(running);
    }

    /**
     * Runs the script in the background (null: only starts the shell), starting the shell first when
     * it is not running; the output shows line by line, then the time it took.
     */
    /** View &gt; Find...: selects the next occurrence of a text in the script from the caret on, wrapping at the end. */
    public void find() {
        final org.eclipse.jface.dialogs.InputDialog ask = new org.eclipse.jface.dialogs.InputDialog(getShell(), "Find", "Find in the script:",
                editor.getSelectionText(), null);
        // Cancel or an empty search text ends without searching.
        if (ask.open() != org.eclipse.jface.window.Window.OK || ask.getValue().isEmpty()) {
            return;
        }
        final String script = editor.getText();
        // The search starts at the end of the current selection, so repeating Find while the last
        // match is selected moves on to the next one; if nothing follows, it wraps to the first
        // match from the start.
        int at = script.indexOf(ask.getValue(), editor.getSelection().y);
        if (at < 0) {
            at = script.indexOf(ask.getValue());
        }
        if (at < 0) {
            // On a miss only the status changes; selection and caret stay where they were.
            status.setText("\"" + ask.getValue() + "\" is not in the script.");
            return;
        }
        editor.setSelection(at, at + ask.getValue().length());
        editor.setFocus();
    }

    /** View &gt; Run: runs the whole script, as F5 does. */
    public void runAction() {
        execute(editor.getText());
    }

    private void execute(String script) {
        // && binds tighter than ||: returns for a blank non-null script, or whenever Run is
        // disabled, which refuses a second run while one is going; a null script passes.
        if (script != null && script.isBlank() || !run.isEnabled()) {
            return;
        }
        // The buttons switch before the thread starts, so a click during the run finds Run
        // disabled.
        setRunning(true);
        stopRequested.set(false);
        // Only starting the shell (null) keeps what the output pane already shows.
        if (script != null) {
            output.setText("");
        }
        // A progress dialog shows only when a shell must be started, and the finally closes it on
        // every path.
        final ProgressReporter loading = shell == null ? new ProgressReporter(getShell(), "Starting IntelliShell") : null;
        if (loading != null) {
            loading.open();
        }
        final long begin = System.currentTimeMillis();
        new NamedThread(() -> {
            String done;
            try {
                if (shell == null) {
                    startShell(loading);
                }
                if (script == null) {
                    done = "Connected to " + label + ".";
                } else {
                    // Each output line is appended as it arrives, the stop flag is polled through
                    // the supplier, and an error the shell reports is written as one line holding
                    // its message and the exception's message.
                    final ArrayMapping result = shell.execute(new ShellQuery(script, true, true), this::appendLine,
                            stopRequested::get, (title, message, error) -> appendLine(message + " " + error.getMessage()));
                    // A stopped run reports wall time since the run began; a finished one reports
                    // the duration the shell measured.
                    done = stopRequested.get() ? "Stopped after " + (System.currentTimeMillis() - begin) + " ms."
                            : "Done in " + result.getDuration() + " ms.";
                }
            } catch (Exception e) {
                // Any exception, from starting or from running, drops the shell reference so the
                // next run starts a new shell.
                Logger.warn(e, "The shell failed.");
                appendLine(e.getMessage());
                done = "The shell could not be started.";
                shell = null;
            } finally {
                if (loading != null) {
                    loading.close();
                }
            }
            // The shell != null check skips a run whose shell was already dropped by the catch.
            if (stopRequested.get() && shell != null) {
                // The shell is still busy with the stopped command: end it; the next run starts a new one.
                final MongoShellImpl stopped = shell;
                shell = null;
                stopped.stop(true);
            }
            // done is copied to a final local because the lambda posted to the UI thread can only
            // capture effectively final variables.
            final String message = done;
            // Buttons and status are updated on the UI thread; ui skips this if the view was
            // disposed meanwhile.
            ui(() -> {
                setRunning(false);
                showStatus(message);
            });
        }, "shell_run").start();
    }

    private void startShell(ProgressReporter loading) throws Exception {
        final MongoConnectionManager manager = MongoConnectionManager.getInstance();
        // A one-element array lets the end callback, created before the shell exists, refer to the
        // shell it belongs to.
        final MongoShellImpl[] ended = new MongoShellImpl[1];
        final MongoShellImpl started = new MongoShellImpl(connection, label, () -> {
            // a shell that ended by itself (such as by "exit"): the next run starts a new one
            if (shell == ended[0] && shell != null) {
                // Clears the field only while it still holds this shell, so an older shell ending
                // late cannot drop a newer one.
                shell = null;
                ui(() -> showStatus("The shell has ended."));
            }
        },
                new ShellProcessFactory(AiSettingsAccess.get().getMongoshPath(), connection, manager.getCredentials(connection.getId())),
                null);
        try {
            // ended[0] is set before start so the callback can already recognise this shell if it
            // ends during start-up.
            ended[0] = started;
            started.start(loading);
            started.useDatabase(database, true);
        } catch (Exception e) {
            // A shell that fails to start or to switch database is stopped before the exception
            // propagates, and the field keeps its old value.
            started.stop(true);
            throw e;
        }
        // The server version is read only from the first shell that starts.
        if (serverVersion == null) {
            serverVersion = started.getConnectionSettings();
        }
        // The field is published only after start and the database switch have both succeeded.
        shell = started;
    }

    /**
     * Only sets the flag; the run thread sees it through the supplier passed to execute and ends
     * the shell afterwards.
     */
    private void requestStop() {
        stopRequested.set(true);
    }

    private void appendLine(String line) {
        // Can be called from the run thread, since the append is posted to the UI thread.
        ui(() -> output.append(line + "\n"));
    }

    private void showStatus(String message) {
        // Reads the shell's status to show host and current database, and stores that database so
        // a later restart uses the one the user switched to; without a shell only the message
        // shows.
        final MongoShellImpl s = shell;
        final ObjectDiffer state = s == null ? null : s.getStatus();
        if (state != null) {
            database = state.getDb();
        }
        status.setText(message + (state == null ? "" : "   " + state.getHost() + "   db: " + state.getDb()));
        layout(true);
    }

    private void ui(Runnable action) {
        // Disposal is checked twice, before posting and again when the action runs, because the
        // view can be disposed between asyncExec and execution.
        if (!isDisposed()) {
            getDisplay().asyncExec(() -> {
                if (!isDisposed()) {
                    action.run();
                }
            });
        }
    }

    // ---- completion and help

    /** The entries of the tables (and the shell's environment) for the type, as the server and shell have them. */
    @SuppressWarnings("unchecked")
    private List<HelpEntry> entriesOf(String type) {
        final List<HelpEntry> all = new ArrayList<>();
        // "database" combines the static help entries with what the running shell lists under
        // "database" in its environment; "root" combines the root method docs with shell and
        // function helpers; another type takes its own method docs, and an unknown type gives an
        // empty list.
        if ("database".equals(type)) {
            all.addAll(CompletionData.helpEntries);
            final MongoShellImpl s = shell;
            if (s != null && s.getEnvironment().get("database") != null) {
                all.addAll(s.getEnvironment().get("database"));
            }
        } else if ("root".equals(type)) {
            all.addAll((List<HelpEntry>) CompletionData.methodDocs.get("root"));
            all.addAll(CompletionData.shellHelpers);
            all.addAll(CompletionData.functionHelpers);
        } else if (CompletionData.methodDocs.get(type) != null) {
            all.addAll((List<HelpEntry>) CompletionData.methodDocs.get(type));
        }
        final MongoShellImpl s = shell;
        final NamespaceLimitKey shellVersion = s == null ? null : s.getShellVersion();
        // Drops the entries not available for this server version, shell version and mongosh;
        // either version can be null when no shell has run.
        all.removeIf(e -> !e.isAvailable(serverVersion, shellVersion, DatabaseProduct.MONGOSH));
        return all;
    }

    /** The types of the value of the expression chain (such as db.orders.find()), from the tables. */
    @SuppressWarnings("unchecked")
    private List<String> typesOf(List<String> chain) {
        // Starts from root and replaces the list of candidate types once per chain part; several
        // candidates can be carried at once.
        List<String> types = List.of("root");
        for (int i = 0; i < chain.size(); i++) {
            // Everything from the first "(" is cut, so a call such as find({a:1}) is looked up as
            // find.
            final String name = chain.get(i).replaceAll("\\(.*", "");
            final List<String> next = new ArrayList<>();
            if (i == 0) {
                // The first part picks the start type: db gives database, rs and sh give root.rs
                // and root.sh, anything else gives unknown.
                next.add("db".equals(name) ? "database" : "rs".equals(name) || "sh".equals(name) ? "root." + name : "unknown");
            } else {
                for (String type : types) {
                    final Map<String, ?> methods = (Map<String, ?>) CompletionData.shellCompletions.get(type);
                    if (methods != null && methods.get(name) != null) {
                        next.addAll((java.util.Set<String>) methods.get(name));
                    } else if ("database".equals(type) && !chain.get(i).contains("(")) {
                        next.add("collection");
                    }
                }
            }
            types = next;
        }
        return types;
    }

    /** The proposals for the text before the caret: what may follow the expression at its end. */
    private IContentProposal[] proposals(String before) {
        // The leftmost match running to the end is the longest tail made of word characters, $, #,
        // dots and parenthesised groups without nested parentheses; because of the *, the pattern
        // always matches, though the match can be empty.
        final java.util.regex.Matcher m = java.util.regex.Pattern.compile("([\\w$#.]|\\([^()]*\\))*$").matcher(before);
        m.find();
        final String expression = m.group();
        final int dot = expression.lastIndexOf('.');
        // The prefix is the text after the last dot, or the whole expression; "db.orders.fi" gives
        // prefix "fi" and chain [db, orders].
        final String prefix = expression.substring(dot + 1);
        final List<HelpEntry> entries = new ArrayList<>();
        // A leading $ or # with no dot offers operators or time hashtags instead of methods.
        if (prefix.startsWith("$") && dot < 0) {
            entries.addAll(CompletionData.OPERATORS);
        } else if (prefix.startsWith("#") && dot < 0) {
            entries.addAll(CompletionData.timeHashtags);
        } else {
            // With no dot the chain is empty, so typesOf returns root.
            final List<String> chain = dot < 0 ? List.of() : splitChain(expression.substring(0, dot));
            for (String type : typesOf(chain)) {
                entries.addAll(entriesOf(type));
            }
        }
        final List<IContentProposal> result = new ArrayList<>();
        for (HelpEntry entry : entries) {
            // Matching is a case-insensitive prefix test; an entry whose label is already
            // proposed, for example from a second candidate type, is skipped.
            if (entry.getName().toLowerCase().startsWith(prefix.toLowerCase())
                    && result.stream().noneMatch(p -> p.getLabel().equals(labelOf(entry)))) {
                final String template = entry.getTemplate();
                // The content is the template minus the typed prefix, with the "|" marker removed,
                // and the caret goes where "|" was, or else at the end. Example: prefix "fi" and
                // template "find(|)" give content "nd()" and caret 5 - 2 = 3, between the
                // parentheses.
                final String content = template.length() >= prefix.length() ? template.substring(prefix.length()).replace("|", "") : "";
                final int caret = template.indexOf('|') >= prefix.length() ? template.indexOf('|') - prefix.length() : content.length();
                result.add(new ContentProposal(content, labelOf(entry), helpText(entry), caret));
            }
        }
        return result.toArray(new IContentProposal[0]);
    }

    private static String labelOf(HelpEntry entry) {
        // Signature when present, else the name, followed by the entry type; proposals also use
        // this as the key for skipping duplicates.
        return (StringUtils.isNotBlank(entry.getSignature()) ? entry.getSignature() : entry.getName()) + "  - " + entry.getType();
    }

    private static List<String> splitChain(String expression) {
        final List<String> parts = new ArrayList<>();
        int depth = 0;
        int from = 0;
        // Splits on dots outside parentheses only, so "db.orders.find({'a.b':1})" gives db, orders
        // and find({'a.b':1}); the text after the last top-level dot is always added, even when
        // empty.
        for (int i = 0; i < expression.length(); i++) {
            final char c = expression.charAt(i);
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == '.' && depth == 0) {
                parts.add(expression.substring(from, i));
                from = i + 1;
            }
        }
        parts.add(expression.substring(from));
        return parts;
    }

    /** The help of the entry: its signature, its help document's texts and link. */
    @SuppressWarnings("unchecked")
    static String helpText(HelpEntry entry) {
        // Builds "name (type)", then the signature on its own line, then each value in the help
        // document's elements list and its link, each after a blank line.
        final StringBuilder text = new StringBuilder(entry.getName()).append(" (").append(entry.getType()).append(")");
        if (StringUtils.isNotBlank(entry.getSignature())) {
            text.append("\n").append(entry.getSignature());
        }
        final Document help = entry.getHelp();
        if (help != null) {
            for (Document element : (List<Document>) help.get("elements")) {
                text.append("\n\n").append(element.getString("value"));
            }
            if (help.getString("link") != null) {
                text.append("\n\n").append(help.getString("link"));
            }
        }
        return text.toString();
    }

    /** Shows the help of the word at the caret (a method, operator, helper or hashtag) in the output pane. */
    @SuppressWarnings("unchecked")
    private void showHelpAtCaret() {
        final String text = editor.getText();
        int from = editor.getCaretPosition();
        int to = from;
        // Widens from the caret in both directions over letters, digits, $, # and _, so the caret
        // may sit anywhere inside the word.
        while (from > 0 && (Character.isLetterOrDigit(text.charAt(from - 1)) || "$#_".indexOf(text.charAt(from - 1)) >= 0)) {
            from--;
        }
        while (to < text.length() && (Character.isLetterOrDigit(text.charAt(to)) || "$#_".indexOf(text.charAt(to)) >= 0)) {
            to++;
        }
        final String word = text.substring(from, to);
        // Searches every table at once, whatever the expression's type or the versions, and shows
        // the first entry with exactly that name; the order of these additions decides which entry
        // wins when several share a name.
        final List<HelpEntry> all = new ArrayList<>(CompletionData.OPERATORS);
        all.addAll(CompletionData.timeHashtags);
        all.addAll(CompletionData.helpEntries);
        ((Map<String, List<HelpEntry>>) (Map<?, ?>) CompletionData.methodDocs).values().forEach(all::addAll);
        all.addAll(CompletionData.shellHelpers);
        all.addAll(CompletionData.functionHelpers);
        output.setText(all.stream().filter(e -> e.getName().equals(word)).findFirst().map(IntelliShellView::helpText)
                .orElse("No help for '" + word + "'."));
    }
}
