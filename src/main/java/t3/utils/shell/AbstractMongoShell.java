/*
 * Runs an external MongoDB shell process and talks to it over its standard input and output.
 * start() picks the target hosts, may write a decrypted client key to a temporary file, launches
 * the process, waits for it to produce output, and then runs the rc file, the utility script,
 * subclass extensions and configureShell, gathering their results in a batch. Commands enter
 * through execute(), which turns away concurrent callers, then reach executeCommand(), which holds
 * commandLock while it writes the command and a unique marker. The output is read on a pool thread
 * by the subclass's executeRaw. Afterwards __t3_getState may be called to refresh status,
 * environment and redirect data, which are stored under stateLock.
 */
package t3.utils.shell;

import com.google.common.base.Strings;
import com.google.common.io.Resources;
import com.mongodb.ServerAddress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.apache.commons.text.StringEscapeUtils;
import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.process.ShellProcess;
import t3.process.ShellProcessFactory;
import app.utils.ErrorReporter;
import app.utils.HelpEntry;
import app.utils.IoUtils;
import app.utils.LicensingUtils;
import app.utils.NamedThread;
import app.utils.PlatformUtil;
import app.utils.ShellException;
import t3.utils.auth.users.DatabaseUser;
import t3.utils.ssl.CertificateUtils;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.ProgressReporter;
import t3.utils.connman.ReadPreferenceMode;
import t3.utils.connman.AuthMechanism;
import app.utils.connman.model.HostEndpoint;
import t3.utils.connman.version.NamespaceLimitKey;
import app.utils.document.DocumentField;
import app.utils.document.Document2;
import app.utils.document.DocumentObject;
import t3.utils.format.js.JsStrings;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.ssh.ShellConnection;
import t3.utils.ssh.ShellInitException;
import t3.utils.text.Escaping;
import t3.utils.errors.ParseException;
import t3.utils.conversion.DocumentConverter;
import t3.utils.conversion.json.parser.JsonParser2;

public abstract class AbstractMongoShell {

    /**
     * Prefix passed to Files.createTempFile for the decrypted key file written by createKeyFile.
     */
    static final public String tempFilePrefix = "s3t-";

    static final public String keyFileSuffix = ".key";

    /**
     * Hands each instance a distinct shellId, counting up from 0 for the life of the class.
     */
    private static final AtomicInteger instanceCounter = new AtomicInteger(0);

    /**
     * Delay that sendWithMarker waits between writing a command and writing its marker.
     */
    protected static final long pauseMillis = 10;


    /**
     * Copied into every ObjectDiffer that updateState builds, so each status records which shell
     * produced it.
     */
    private final int shellId;

    /**
     * Set by start(). stop() only touches it after running is true, which start() sets after the
     * process exists.
     */
    protected ShellProcess process;

    /**
     * Autoflushing UTF-8 writer over the process's standard input, created in start().
     */
    protected PrintWriter writer;

    /**
     * UTF-8 reader over the process's standard output with a 128 KiB buffer, created in start().
     */
    protected BufferedReader reader;

    /**
     * Cached pool of threads named "shell_output_reader". executeCommand submits executeRaw here
     * before it writes the command, so reading is already under way when output arrives.
     */
    protected ExecutorService outputExecutor;

    /**
     * Tunnels whose local and remote endpoints getPortMapping reports. closeConnections closes
     * them and resets this to null.
     */
    protected List<ShellConnection> connections;

    /**
     * Stays null until start() has run its whole batch. execute() checks it before
     * refreshUnavailableMessage, because checkConnectionChange dereferences it.
     */
    protected ArrayMapping startupResult;

    /**
     * Lets only one execute() call run at a time; other callers get a "Busy" result at once
     * instead of blocking.
     */
    private final AtomicBoolean busy = new AtomicBoolean();

    /**
     * Volatile so that the stop() call made by the process exit hook is seen by threads running
     * commands.
     */
    protected volatile boolean running;

    /**
     * Turned on by initShell. Until then executeCommand never calls updateState.
     */
    private boolean stateTracking;

    /**
     * True only after the utility script resource has been loaded and sent. It gates both the
     * redirect settings and the state refresh in executeCommand.
     */
    protected boolean extensionsLoaded;

    /**
     * Written under commandLock and sent to the shell as
     * __t3_query_redirect_not_available_message; a null value is sent as an empty string.
     */
    private String unavailableMessage;

    /**
     * Latest status parsed from __t3_getState, replaced as a whole under stateLock.
     */
    protected ObjectDiffer status;

    /**
     * Help entries keyed by the environment document's keys. loadEnvironment builds a new map and
     * swaps it in under stateLock.
     */
    private Map<String, List<HelpEntry>> environment;

    /**
     * When set, refreshUnavailableMessage stores null regardless of what checkConnectionChange
     * finds.
     */
    private boolean messageSuppressed = false;


    protected final ConnectionConfig connection;
    protected final String connectionLabel;
    protected final Runnable onClose;
    protected final ShellProcessFactory processFactory;
    protected final Supplier<HostEndpoint> addressSupplier;

    private final JsonParser2 outputParser;

    /**
     * stateLock guards status and environment, while commandLock keeps each command and its marker
     * together on the shell's input.
     */
    private final Object stateLock = new Object();
    private final Object commandLock = new Object();

    // prefix of the markers printed after each command to find the end of its output
    protected static final String markerPrefix = "3T@" + UUID.randomUUID();

    protected boolean ready = false;


    /**
     * startupResult starts as null, which keeps execute() from comparing connection state while
     * start() is still running its startup batch.
     */
    protected AbstractMongoShell(ConnectionConfig connection, String connectionLabel, Runnable onClose, ShellProcessFactory processFactory, Supplier<HostEndpoint> addressSupplier) {
        this.shellId = instanceCounter.getAndIncrement();
        this.connection = connection;
        this.connectionLabel = connectionLabel;
        this.onClose = onClose;
        this.processFactory = processFactory;
        this.addressSupplier = addressSupplier;
        this.startupResult = null;
        this.environment = new HashMap<>();
        this.outputParser = new JsonParser2();
    }

    public ObjectDiffer getStatus() {
        synchronized (this.stateLock) {
            return this.status;
        }
    }

    public ConnectionConfig getConnection() {
        return this.connection;
    }

    /**
     * Returns the server version key from the process factory.
     */
    public NamespaceLimitKey getConnectionSettings() {
        return this.processFactory.getServerVersion();
    }

    public boolean isReady() {
        return this.ready;
    }

    public Optional<Map<String, String>> getPortMapping() {
        return this.connections == null || this.connections.isEmpty()
                ? Optional.empty()
                : Optional.of(
                        this.connections.stream()
                                .collect(
                                        Collectors.toMap(
                                                e -> String.format("%s:%s", e.getLocalHost(), e.getLocalPort()),
                                                e -> String.format("%s:%s", e.getRemoteHost(), e.getRemotePort())
                                        )
                                )
                );
    }

    public boolean isRunning() {
        return this.running;
    }

    public ArrayMapping getStartupResult() {
        return this.startupResult;
    }

    private ArrayMapping runCommand(String command, boolean ipc) {
        // Builds a query with no sink, no interrupter and no error reporter, so failures come back
        // only as the "Query execution failed" text.
        return runQuery(new ShellQuery(command, ipc, false));
    }

    protected ArrayMapping runQuery(ShellQuery query) {
        return execute(query, null, null, null);
    }

    private String useDatabaseCommand(String database) {
        // For "admin" this gives db = db.getSiblingDB("admin"). The name is escaped so that quotes
        // in it cannot end the string literal.
        return String.format("db = db.getSiblingDB(\"%s\")", JsStrings.escape(database));
    }

    public ArrayMapping useDatabase(String dbName, boolean requireIpc) {
        return runCommand(useDatabaseCommand(dbName), requireIpc);
    }

    public boolean hasNoUnavailableMessage() {
        // True when the message is null, empty or only whitespace.
        return StringUtils.isBlank(this.unavailableMessage);
    }

    public Map<String, List<HelpEntry>> getEnvironment() {
        synchronized (this.stateLock) {
            return this.environment;
        }
    }

    //*****************************************************************************************
    //****************************** Shell Interaction    *************************************
    //*****************************************************************************************

    private String newMarker() {
        // Each call adds a fresh UUID after the shared prefix, so no two commands are given the
        // same end marker.
        return markerPrefix + "@" + UUID.randomUUID();
    }

    private String quoteJs(String text) {
        // For a"b this gives "a\"b", a JavaScript string literal that the shell echoes back as
        // plain text.
        return "\"" + StringEscapeUtils.escapeEcmaScript(text) + "\"";
    }

    private String sendWithMarker(String marker, String command) {

        // The command goes first and the marker second. The marker is returned unchanged, so
        // callers can pass this call straight to executeRaw. An interrupt during the pause
        // restores the flag and still writes the marker.
        writer.println(command);
        writer.flush();

        try {
            Thread.sleep(pauseMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // the quoted marker is echoed by the shell once the command is done
        writer.println(quoteJs(marker));
        writer.flush();

        return marker;
    }

    /**
     * Every caller in this class passes a marker string as the first argument, which has already
     * been sent or is about to be.
     */
    protected abstract ArrayMapping executeRaw(String command, Consumer<String> outputConsumer, BooleanSupplier interrupter);

    protected String redirectQueriesScript() {
        // Default script that sets the redirect flag in the shell; subclasses may supply their
        // own.
        return "__t3_redirect_queries = true;\n";
    }

    private void sendRedirectSettings(boolean showRedirectedQueries, Consumer<String> outputConsumer, BooleanSupplier interrupter) {

        // commandLock is reentrant, so this also runs when executeCommand calls it while already
        // holding the lock.
        synchronized (this.commandLock) {

            StringBuilder command = new StringBuilder();
            // When redirects are not to be shown the builder stays empty and nothing is sent, so
            // the shell keeps whatever redirect setting it had before.
            if (showRedirectedQueries) {

                command.append(redirectQueriesScript());

                String nativeUiMessage = StringUtils.trimToEmpty(this.unavailableMessage);

                command.append("__t3_query_redirect_not_available_message = \"").append(StringEscapeUtils.escapeEcmaScript(nativeUiMessage)).append("\";\n");
            }

            if (command.length() > 0) {
                executeRaw(sendWithMarker(newMarker(), command.toString()), outputConsumer, interrupter);
            }
        }
    }

    /**
     * Each value must be a list of lists shaped [signature, summary] or [signature, summary,
     * longDescription]; a third element is optional. An inner list with fewer than two elements
     * throws IndexOutOfBoundsException and leaves the current map unchanged.
     */
    @SuppressWarnings("unchecked")
    private void loadEnvironment(Document environmentDocument) {

        if (environmentDocument == null) {
            return;
        }

        Map<String, List<HelpEntry>> map = new HashMap<>();

        for (Map.Entry<String, Object> entry : environmentDocument.entrySet()) {

            List<List<String>> values = (List<List<String>>) entry.getValue();
            List<HelpEntry> help = new ArrayList<>();
            for (List<String> value : values) {
                String signature = value.get(0);
                String summary = value.get(1);
                String longDescription = "";
                if (value.size() > 2) {
                    longDescription = value.get(2);
                }
                help.add(new HelpEntry(signature, summary, longDescription));
            }

            String collectionName = entry.getKey();
            map.put(collectionName, help);
        }

        // Swapping in the finished map means getEnvironment never returns a half-built one.
        synchronized (this.stateLock) {
            this.environment = map;
        }
    }

    protected Document2 parseDocument(String source) {
        Document2 d = null;
        try {
            // Returns null, and logs the text, when the output cannot be parsed.
            d = this.outputParser.parse(source, false);
        } catch (ParseException e) {
            Logger.error(e, "Unable to parse '" + source + "'.");
        }

        return d;
    }


    /**
     * Sends, for example, "__t3_getState(true, false, true)\n" and parses the JSON that the shell
     * prints back. Returns the redirect data when it was requested and present. Returns null on
     * cancellation, on unparseable output, or when no redirect object came back.
     */
    private ColumnEditorHost updateState(
        boolean loadStatus,
        boolean loadEnvironment,
        boolean loadSuppressedDataMessage,
        Consumer<String> outputConsumer,
        BooleanSupplier interrupter
    ) throws ObjectMapping, ShellException {

        long start = System.currentTimeMillis();

        StringBuilder command = new StringBuilder();

        command
            .append("__t3_getState(")
            .append(loadStatus)
            .append(", ")
            .append(loadEnvironment)
            .append(", ")
            .append(loadSuppressedDataMessage)
            .append(")\n");

        ArrayMapping result;
        synchronized (this.commandLock) {
            result = executeRaw(sendWithMarker(newMarker(), command.toString()), outputConsumer, interrupter);
        }

        // Checked before parsing, because a cancelled read may have stopped before the JSON was
        // complete.
        if (interrupter != null && interrupter.getAsBoolean()) {
            return null;
        }

        // The reply can have other shell output around it, so only the outermost braces are kept.
        String json = extractJson(result.getText());
        Document2 doc = parseDocument(json);
        if (doc == null) {
            return null;
        }

        ColumnEditorHost suppressionMessage = null;

        if (loadStatus) {
            DocumentField s = doc.getChild("status");
            synchronized (this.stateLock) {
                // Every status field is cast straight from the parsed document, so "statusOk" must
                // be a boolean and the other fields strings.
                this.status = new ObjectDiffer(
                    this.shellId,
                    (Boolean) s.getChild("statusOk").getValue(),
                    (String) s.getChild("host").getValue(),
                    (String) s.getChild("db").getValue(),
                    (String) s.getChild("users").getValue(),
                    (String) s.getChild("prompt").getValue(),
                    ReadPreferenceMode.fromString((String) s.getChild("readPrefMode").getValue()),
                    (String) s.getChild("readPrefTagSets").getValue()
                );
            }
        }

        if (loadEnvironment) {
            DocumentField e = doc.getChild("environment");
            // An environment value that is not an object is skipped, which keeps the previous map.
            if (e instanceof DocumentObject) {
                loadEnvironment(DocumentConverter.toDocument((DocumentObject) e));
            }
        }

        if (loadSuppressedDataMessage) {
            DocumentField r = doc.getChild("redirect");
            if (r instanceof DocumentObject) {
                suppressionMessage = ColumnEditorHost.fromDocument(DocumentConverter.toDocument((DocumentObject) r));
            }
        }

        Logger.info("Update of shell state took " + (System.currentTimeMillis() - start) + "ms");

        return suppressionMessage;
    }

    /**
     * Takes the text from the first "{" through the last "}". For example, "x {\"a\":1} y" gives
     * "{\"a\":1}". Returns null for null input or when no closing brace follows the opening one.
     */
    protected String extractJson(String line) {

        if (line == null) {
            return null;
        }

        int o = line.indexOf("{");
        int c = line.lastIndexOf("}");

        if (o >= 0 && c > o) {
            return line.substring(o, c + 1);
        }

        return null;
    }

    /**
     * The filename is inserted three times without escaping here; start() escapes it before
     * calling. For "rc.js" the command prints "Loaded rc file: 'rc.js'" when load() returns true.
     */
    protected String loadRcFileCommand(String filename) {
        return String.format(
            "if(load(\"%s\")) {print(\"Loaded rc file: '%s'\")} else {print(\"Failed to load rc file: '%s'\")}\n",
            filename, filename, filename
        );
    }


    private ArrayMapping executeCommand(

        ShellQuery query,
        Consumer<String> outputConsumer,
        BooleanSupplier interrupter

    ) throws ObjectMapping, ShellException {

        Logger.debug("Executing '" + query + "'");
        long start = System.currentTimeMillis();
        // Output from the redirect settings and from the state query is discarded, so only the
        // command's own output reaches the caller's sink.
        Consumer<String> commandOutputConsumer = (Consumer<String>) someString -> {
        };

        synchronized (this.commandLock) {

            boolean suppressionNotification = query.isShowRedirectedQueries();

            if (this.extensionsLoaded) {
                // Sent ahead of the command so the shell's redirect flag and message match this
                // query before it runs.
                sendRedirectSettings(suppressionNotification, commandOutputConsumer, interrupter);
            }

            String marker = newMarker();

            // The reader is submitted before the command is written, so no output is produced
            // before something is ready to read it.
            Future<ArrayMapping> future = this.outputExecutor.submit(() -> executeRaw(marker, outputConsumer, interrupter));

            sendWithMarker(marker, query.getCommand());

            ArrayMapping am;
            try {
                am = future.get();
            } catch (InterruptedException e) {
                // On a failed or interrupted read the result has empty text and the last known
                // status.
                am = new ArrayMapping("", this.status);
            } catch (ExecutionException e) {
                Logger.error(e.getCause());
                am = new ArrayMapping("", this.status);
            }

            Logger.info("Execution took " + (System.currentTimeMillis() - start) + "ms");

            // Without extensions __t3_getState is not defined in the shell, and a stopped process
            // cannot answer, so the raw result is returned as is.
            if (!this.running || !this.extensionsLoaded) {
                return am;
            }

            if (interrupter != null && interrupter.getAsBoolean()) {
                return new ArrayMapping("Cancelled", this.status);
            }

            boolean loadStatus = query.isLoadStatus();
            boolean loadEnvironment = query.isLoadEnvironment();

            // Runs only once initShell has turned on state tracking, and only if this query asked
            // for redirects, status or environment.
            if (this.stateTracking && (suppressionNotification || loadStatus || loadEnvironment)) {
                ColumnEditorHost editorHost = updateState(loadStatus, loadEnvironment, suppressionNotification, commandOutputConsumer, interrupter);
                // Keeps the command's text and duration but attaches the freshly loaded status and
                // redirect data.
                am = new ArrayMapping(am.getText(), am.getDuration(), this.status, editorHost);
            }

            return am;
        }
    }

    private void setUnavailableMessage(String msg) {
        synchronized (this.commandLock) {
            this.unavailableMessage = msg;
        }
    }

    private void refreshUnavailableMessage() {

        // The change check always runs, so it needs startupResult and status to be non-null even
        // when its message is then dropped.
        String userChanged = checkConnectionChange();

        if (this.messageSuppressed) {
            setUnavailableMessage(null);
        } else {
            setUnavailableMessage(userChanged);
        }
    }

    /**
     * Returns a "Busy" result instead of waiting when another call is in progress. Any exception
     * goes to the reporter if one is given and yields "Query execution failed". busy is taken
     * and tested in one step, and cleared on every path of the call that took it.
     */
    public ArrayMapping execute(ShellQuery query, Consumer<String> sink, BooleanSupplier interrupter, ErrorReporter reporter) {

        // Testing and taking busy in one step keeps two threads from both getting past this check.
        if (!this.busy.compareAndSet(false, true)) {
            return new ArrayMapping("Busy", this.status);
        }

        try {

            ArrayMapping result = executeCommand(query, sink, interrupter);

            // Skipped during start(), where the startup commands run before startupResult exists.
            if (this.startupResult != null) {
                refreshUnavailableMessage();
            }

            return result;

        } catch (Exception e) {
            if (reporter != null) {
                reporter.accept("Error Executing Shell Command",
                    "Encountered an error when executing shell command:",
                    e);
            }
        } finally {
            this.busy.set(false);
        }

        // Reached only when executeCommand or the message refresh has thrown.
        return new ArrayMapping("Query execution failed", this.status);
    }

    public String checkConnectionChange() {

        ObjectDiffer currentStatus = getStatus();
        ObjectDiffer startStatus = this.startupResult.getStatus();

        String startHost = startStatus.getHost();
        String curHost = currentStatus.getHost();

        if (!curHost.equals(startHost)) {
            return "MongoDB host changed from ('" + startHost + "') to ('" + curHost + "').";
        }

        String curUser = currentStatus.getUsers();
        if (StringUtils.isBlank(curUser)) {
            curUser = "<none>";
        }

        DatabaseUser databaseUser = this.connection.getUser();
        String startUser = "<none>";
        if (databaseUser != null) {
            startUser = databaseUser.getName();
        }

        if (!curUser.equals(startUser)) {
            return "MongoDB user changed from ('" + startUser + "') to ('" + curUser + "').";
        }

        return null;
    }

    public boolean hasUser() {
        return this.connection.getUser() != null;
    }

    protected void closeConnections() {
        if (this.connections != null) {
            // Each tunnel's IOException is logged and the loop goes on, so one failing close does
            // not leave the rest open.
            this.connections.forEach(tunnel -> {
                try {
                    tunnel.close();
                } catch (IOException e) {
                    Logger.warn(e);
                }
            });
            this.connections.clear();
            this.connections = null;
        }
    }

    public void stop(boolean loberMode) {

        // running is cleared before the process is ended, so the stop(false) call from the exit
        // hook returns early after a manual stop.
        if (!this.running) {
            return;
        }

        this.running = false;

        // loberMode chooses destroyForcibly over destroy.
        if (loberMode) {
            this.process.destroyForcibly();
        } else {
            this.process.destroy();
        }

        closeConnections();
    }

    public void hideUnavailableMessage() {
        // Setting the flag keeps later refreshUnavailableMessage calls from bringing the message
        // back.
        this.messageSuppressed = true;
        setUnavailableMessage(null);
    }

    public void showUnavailableMessage(String msg) {
        this.messageSuppressed = false;
        setUnavailableMessage(msg);
    }

    public ArrayMapping runScript(String command) {
        return runCommand(command, false);
    }


    protected void initShell(ShellBatch batch, ProgressReporter loadingDialog) {

        String initMessage = "Initializing shell";

        loadingDialog.startSubStep(initMessage);

        // Must be set before the query, because executeCommand only calls updateState while state
        // tracking is on.
        this.stateTracking = true;
        batch.add(runQuery(new ShellQuery("", true, true)));

        loadingDialog.finishStep(initMessage, true, false);
    }

    /**
     * Returns early if interrupted and logs the interruption.
     */
    protected void pause(long millis) { // wait x amount of time between output reads
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Logger.debug(e, "Interrupted during inter read pause.");
        }
    }


    public static String formatAddress(ServerAddress info) {
        // For host "::1" and port 27017 this gives "[::1]:27017", while "localhost" gives
        // "localhost:27017". A host that cannot be resolved is left without brackets. getByName
        // may perform a DNS lookup.
        String host = info.getHost();
        try {
            if (InetAddress.getByName(host) instanceof Inet6Address) {
                host = "[" + host + "]";
            }
        } catch (UnknownHostException e) {
            // unresolvable hosts are left unbracketed
        }
        return host + ":" + info.getPort();
    }

    public void start(ProgressReporter loadingDialog) throws Exception {

        List<ServerAddress> hosts = null;

        // An endpoint from the supplier replaces the configured server list with that single
        // address.
        if (this.addressSupplier != null) {
            HostEndpoint hep = this.addressSupplier.get();
            if (hep != null) {
                hosts = Collections.singletonList(new ServerAddress(hep.getHost(), hep.getPort()));
            }
        }

        ConnectionInfo info = new ConnectionInfo(this.connection.getSettings());

        if (hosts == null) {
            hosts = this.connection
                .getServers()
                .stream()
                .map(h -> new ServerAddress(h.getHost(), h.getPort()))
                .collect(Collectors.toList());
        }

        String startingShellMessage = "Starting shell";

        loadingDialog.startStep(startingShellMessage);
        Logger.debug("Starting MongoShellImpl to {0}", StringUtils.join(hosts, ","));

        // Checked after the "Starting shell" step has begun, so the progress reporter shows that
        // step when this fails.
        if (hosts.isEmpty()) {
            throw new Exception("No server found");
        }

        // A decrypted copy of the key is needed only for X.509 authentication with a
        // passphrase-protected client key.
        boolean createDecryptedKeyFile =
            this.connection.getSettings().getAuthMechanism().equals(AuthMechanism.X509) &&
            this.connection.getSettings().isClientKeyPassphraseEncrypted();

        KeyFileHandle decryptedKeyFileHandle = null;

        if (createDecryptedKeyFile) {
            decryptedKeyFileHandle = createKeyFile(info);
        }

        try {

            this.process = this.processFactory.create(info);

        } catch (IOException | RuntimeException e) {

            if (decryptedKeyFileHandle != null) {
                decryptedKeyFileHandle.close();
            }

            // An IOException from the factory is wrapped in a message that names the executable. A
            // RuntimeException is rethrown as is. In both cases any decrypted key file is removed
            // first.
            throw e instanceof IOException ? new Exception(startFailureMessage(), e) : e;
        }

        // keep the key file until the shell produces output, for at most 5 seconds
        if (createDecryptedKeyFile) {

            long sleepMs = 50;
            int totalSleepLimitMs = 5 * 1000;

            try {
                // Polls every 50 ms for at most 5000 ms, about 100 checks, so the shell can read
                // the key file before it is overwritten. The finally block removes the file even
                // if the wait is interrupted.
                while (this.process.getInputStream().available() == 0 && totalSleepLimitMs > 0) {
                    totalSleepLimitMs -= sleepMs;
                    Thread.sleep(sleepMs);
                }
            } finally {
                decryptedKeyFileHandle.close();
            }
        }

        loadingDialog.finishStep(startingShellMessage, true, false);

        this.running = true;

        OutputStreamWriter st = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        this.writer = new PrintWriter(st, true);

        InputStreamReader is = new InputStreamReader(this.process.getInputStream(), StandardCharsets.UTF_8);
        this.reader = new BufferedReader(is, 128 * 1024);

        this.outputExecutor = Executors.newCachedThreadPool(NamedThread.factory("shell_output_reader"));

        // Both hooks run on exit: one marks the shell stopped and closes the tunnels, the other
        // runs the caller's onClose.
        this.process.onExit(() -> stop(false));

        this.process.onExit(this.onClose);

        ShellBatch batch = new ShellBatch();

        String rcFile = info.getRcFilePath();

        if (info.isLoadRcFile() && !Strings.isNullOrEmpty(rcFile)) {

            String message = "Loading mongorc.js file: " + rcFile;

            loadingDialog.startStep(message);
            Logger.debug("Loading mongorc.js file: {0}", rcFile);

            // Escaped for use inside a shell string, because loadRcFileCommand inserts the path
            // without escaping.
            String escapedName = Escaping.SHELL_STRING.escape(rcFile);

            batch.add(runQuery(new ShellQuery(loadRcFileCommand(escapedName), true)));

            loadingDialog.finishStep(message, true, false);
        }

        String loadingShellExtensionsMessage = "Loading " + LicensingUtils.getProductName() + " shell extensions";

        loadingDialog.startStep(loadingShellExtensionsMessage);

        String shellUtilsCode = loadShellUtils();

        // If the resource is missing, extensionsLoaded stays false, so commands run without
        // redirect settings and without state refresh.
        if (shellUtilsCode != null) {
            batch.add(runScript(shellUtilsCode));
            this.extensionsLoaded = true;
        }

        loadExtensions();

        loadingDialog.finishStep(loadingShellExtensionsMessage, true, false);

        // Subclass setup runs last and adds its own results to the same batch.
        configureShell(this.connection, this.connectionLabel, hosts, batch, loadingDialog);

        this.startupResult = batch.getResult();

        ObjectDiffer diff = this.startupResult.getStatus();
        // A missing status means no startup command returned a parseable state; the startup output
        // is added to the error message to help diagnose it.
        if (diff == null) {
            throw new Exception("Could not get status from the shell process.\n" +
                "Please check that the configured executable is a valid MongoDB Shell." +
                "\n\n" +
                "The shell printed the following output during its startup which might help you diagnose the issue:" +
                "\n\n" + this.startupResult.getText()
            );
        }
    }

    protected abstract void loadExtensions();

    protected abstract void configureShell(ConnectionConfig connection, String connectionLabel, List<ServerAddress> hosts, ShellBatch batch, ProgressReporter loadingDialog) throws ShellInitException;

    private String loadShellUtils() {

        String data = null;

        try {
            // Reads the subclass's classpath resource as UTF-8. An IOException yields null, but a
            // resource that cannot be found makes Guava's getResource throw
            // IllegalArgumentException, which is not caught here.
            data = Resources.toString(Resources.getResource(getShellUtilsResource()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error(e, "Unable to load mega shell utils.");
        }

        return data;
    }

    protected abstract String getShellUtilsResource();


    protected KeyFileHandle createKeyFile(ConnectionInfo connectionInfo) throws Exception {

        // Asks the user first; cancelling throws before any file is created.
        confirmPassphraseDecrypt();

        char[] passphrase = connectionInfo.getClientKeyPassphrase();

        Path path = Files.createTempFile(tempFilePrefix, keyFileSuffix);

        // Opened with SYNC so each write reaches the device before write returns.
        FileChannel cf = FileChannel.open(
            path,
            StandardOpenOption.READ,
            StandardOpenOption.WRITE,
            StandardOpenOption.TRUNCATE_EXISTING,
            StandardOpenOption.SYNC
        );

        String decryptedKey;

        try {

            Pair decryptedCertPair = CertificateUtils.readPemKeyFile(
                connectionInfo.getClientKeyFile(),
                passphrase
            );

            decryptedKey = CertificateUtils.toPemString(
                (List) decryptedCertPair.getFirst(),
                (List) decryptedCertPair.getSecond()
            );

            // The PEM text is encoded with the platform's default charset.
            cf.write(ByteBuffer.wrap(decryptedKey.getBytes()));

        } catch (Exception e) {
            // On any failure the channel is closed and the file deleted before the exception is
            // rethrown; a CertificateException becomes a plain decryption error.
            cf.close();
            Files.delete(path);
            throw e instanceof CertificateException ? new Exception("Unable to decrypt client certificate") : e;
        }

        // The passphrase is cleared and the key path is pointed at the decrypted file, so the
        // process factory receives an unencrypted key.
        connectionInfo.setClientKeyPassphrase((char[]) null, false);
        connectionInfo.setClientKeyFile(path.toString());

        // The returned handle overwrites the file's contents, then closes and deletes it. start()
        // calls it once, after the wait or after a failed launch.
        return () -> {
            IoUtils.overwrite(cf);
            cf.close();
            Files.delete(path);
        };
    }

    private String passphraseMessage() {

        return "The private key of the client certificate you have chosen is encrypted using a passphrase. " +
            "To start IntelliShell with an encrypted private key, a temporary file must be created " +
            "containing the decrypted private key to pass to the MongoDB Shell. " +
            "After starting IntelliShell, " + LicensingUtils.getProductName() + " will immediately overwrite " +
            "and erase the file." +

            "\n\n" +
            "Depending on the type of disk however, this may still leave traces of your decrypted " +
            "private key on disk, even after overwriting and erasing the file." +

            "\n\n" +
            "Do you want " + LicensingUtils.getProductName() + " to create a temporary decrypted client certificate to start IntelliShell?";
    }

    /**
     * The closing advice names the Preferences dialog when global shell settings are used, and the
     * Connection Settings dialog otherwise. On a Mac it also points to the application menu.
     */
    protected String startFailureMessage() {

        return "Warning: " + LicensingUtils.getProductName() + " was unable to start the MongoDB Shell executable." +

            "\n\n" +
            "This is an executable called '" + getExecutableName() + "' on Mac and Linux systems or \n'" +
            getExecutableName() + ".exe' on Windows systems." +

            "\n\n" +
            "Attempted to execute:\n" + this.processFactory.getExecutable() +

            "\n\n" +
            "Please review the settings on the 'IntelliShell' page in the " +

            (this.connection.getSettings().isUsingGlobalShellSettings() ?
                "'Preferences...' dialog,\nwhich is accessible from the " +
                    (PlatformUtil.isMac() ? "'" + LicensingUtils.getProductName() + "' application" : "'Edit'") + " menu.\n" :
                "'Connection Settings' dialog,\nwhich is accessible from the 'Connection Manager'");

    }

    protected abstract String getExecutableName();

    protected void confirmPassphraseDecrypt() throws Exception {

        // A one-element array lets the dialog lambda hand its result back. It starts at -1, so a
        // dialog that never sets it also counts as a refusal.
        int[] result = new int[]{-1};

        // syncExec runs the dialog on the SWT UI thread and blocks until it closes.
        Display.getDefault().syncExec(() -> result[0] = MessageDialogs.open(
            Display.getDefault().getActiveShell(),
            "Client certificate private key is passphrase encrypted",
            passphraseMessage(),
            SWT.ICON_QUESTION,
            "intellishell.decrypt_private_key",
            new String[]{"Yes", "Cancel"},
            1,
            1
        ));

        // Only the first button, "Yes", returns 0; "Cancel" and every other result stop startup
        // with an exception.
        if (result[0] != 0) {
            throw new Exception("Client certificate private key is passphrase encrypted.");
        }
    }
}
