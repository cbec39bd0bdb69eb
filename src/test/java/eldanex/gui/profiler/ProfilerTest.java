/*
 * Tests ProfilerService against MongoDatabase proxies that record each command sent and replay
 * canned answers in order, so error mapping, the commands a level change sends and the permission
 * flags derived from privileges can be checked without a server. The helpers answering, error,
 * readFails and setFails build these fake connections and failures. Each call builds its own proxy
 * with its own answer cursor, though a test may pass the same sent list to several connections.
 * The last test starts a real in-process server through MongoServerStandIn, expects the status
 * read to be refused because the profiler is not allowed, and pumps the SWT event loop until
 * ProfilerView shows that same refusal in red.
 */
package eldanex.gui.profiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.bson.BsonDocument;
import org.bson.BsonInt32;
import org.bson.BsonString;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoCommandException;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import app.utils.Feature;
import app.utils.LicenseState;
import de.bwaldvogel.mongo.MongoServer;
import standin.MongoServerStandIn;
import t3.eldanex.gui.profiler.model.ProfilingException;
import t3.eldanex.gui.profiler.model.ProfilingStatus;
import t3.eldanex.gui.profiler.model.ProfilingStatusMessage;
import t3.eldanex.gui.profiler.support.ProfilingPermissions;
import t3.utils.auth.model.Action;
import t3.utils.auth.model.AuthInfo;
import t3.utils.auth.model.Privilege;
import t3.utils.auth.model.Resource;
import t3.utils.auth.model.Role;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;

class ProfilerTest {

    /**
     * JUnit creates a new test instance for each test method by default, so each test gets its own
     * service.
     */
    private final ProfilerService service = new ProfilerService();

    /** A connection whose database answers each command with the next of the answers (a Document, or an error to throw). */
    private static ConnectionConfig answering(final List<Document> sent, final AuthInfo auth, final Object... answers) {
        // A one-element array lets the proxy's lambda advance the answer index, since a lambda can
        // only capture effectively final locals.
        final int[] next = {0};
        // The proxy handles only runCommand and throws on any other MongoDatabase method, so a
        // test fails loudly if the service starts calling something else.
        final MongoDatabase database = (MongoDatabase) Proxy.newProxyInstance(ProfilerTest.class.getClassLoader(),
                new Class<?>[] {MongoDatabase.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("runCommand")) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    // The command is turned into a plain Document through its JSON form, so tests
                    // can compare it with equals against literals such as new Document("profile",
                    // -1).
                    sent.add(Document.parse(((Bson) args[0]).toBsonDocument().toJson()));
                    // The index stops at the last answer: with answers (ok, error) the second and
                    // every later call gets the error. With no answers the index is -1 and any
                    // runCommand throws ArrayIndexOutOfBoundsException, so calls given no answers
                    // must send no command.
                    final Object answer = answers[Math.min(next[0]++, answers.length - 1)];
                    // A RuntimeException answer, such as a MongoCommandException, is thrown
                    // instead of returned, which plays a failed server command.
                    if (answer instanceof RuntimeException error) {
                        throw error;
                    }
                    return answer;
                });
        // The anonymous ConnectionConfig has no client; it hands out the proxy for any database
        // name and returns the given AuthInfo, which may be null.
        return new ConnectionConfig(new ConnectionInfo(), null) {
            @Override
            public MongoDatabase getDatabase(final String name) {
                return database;
            }

            @Override
            public AuthInfo getAuthInfo() {
                return auth;
            }
        };
    }

    /**
     * Builds a failure reply with ok 0 and the given code, codeName and errmsg, the fields
     * MongoCommandException reads its error code, name and message from.
     */
    private static MongoCommandException error(final int code, final String codeName, final String message) {
        return new MongoCommandException(new BsonDocument("ok", new BsonInt32(0)).append("code", new BsonInt32(code))
                .append("codeName", new BsonString(codeName)).append("errmsg", new BsonString(message)), new ServerAddress());
    }

    /**
     * Every command on this connection throws the error, so the status read must fail; the result
     * is the message category the service chose for it.
     */
    private ProfilingStatusMessage readFails(final MongoCommandException error) {
        return assertThrows(ProfilingException.class, () -> service.getProfilingStatus(answering(new ArrayList<>(), null, error), "shop"))
                .getStatusMessage();
    }

    /**
     * Same as readFails for switching the profiler on with no filter, so the set path's own
     * fallback message can be checked.
     */
    private ProfilingStatusMessage setFails(final MongoCommandException error) {
        return assertThrows(ProfilingException.class,
                () -> service.setProfilingStatus(answering(new ArrayList<>(), null, error), "shop", null, true)).getStatusMessage();
    }

    @Test
    void serverErrorsAreMappedToWhatTheUserIsTold() {
        // The cases show that the code alone does not decide: for 8000 and 303 the message text
        // (or for 303 also the code name) marks a command as unsupported, for 115 only the code
        // name does, 13 means no permission, and an unmapped code such as 59 falls back to the
        // generic message of the operation.
        assertEquals(ProfilingStatusMessage.UNSUPPORTED, readFails(error(8000, "AtlasError", "CMD_NOT_ALLOWED: profile")));
        assertEquals(ProfilingStatusMessage.NO_PERMISSION, readFails(error(8000, "AtlasError", "user is not allowed")));
        assertEquals(ProfilingStatusMessage.UNSUPPORTED, readFails(error(115, "CommandNotSupported", "not supported")));
        assertEquals(ProfilingStatusMessage.UNABLE_TO_GET_PROFILING_STATUS, readFails(error(115, "Other", "not supported")));
        assertEquals(ProfilingStatusMessage.UNSUPPORTED, readFails(error(303, "CommandNotSupported", "Profile is not supported")));
        assertEquals(ProfilingStatusMessage.UNSUPPORTED, readFails(error(303, "X", "use the slow query logger")));
        assertEquals(ProfilingStatusMessage.UNABLE_TO_GET_PROFILING_STATUS, readFails(error(303, "X", "something else")));
        assertEquals(ProfilingStatusMessage.NO_PERMISSION, readFails(error(13, "Unauthorized", "not authorized")));
        assertEquals(ProfilingStatusMessage.UNABLE_TO_GET_PROFILING_STATUS, readFails(error(59, "CommandNotFound", "no such command")));

        // On the set path the fallback for an unmapped code is UNABLE_TO_SET_PROFILING_STATUS
        // instead of the read message.
        assertEquals(ProfilingStatusMessage.UNSUPPORTED, setFails(error(8000, "AtlasError", "CMD_NOT_ALLOWED: profile")));
        assertEquals(ProfilingStatusMessage.NO_PERMISSION, setFails(error(13, "Unauthorized", "not authorized")));
        assertEquals(ProfilingStatusMessage.UNABLE_TO_SET_PROFILING_STATUS, setFails(error(59, "CommandNotFound", "no such command")));
        // the status is read again after setting it: an error there is not turned into another one
        assertEquals(ProfilingStatusMessage.NO_PERMISSION, assertThrows(ProfilingException.class, () -> service.setProfilingStatus(
                answering(new ArrayList<>(), null, new Document("ok", 1), error(13, "Unauthorized", "no")), "shop", null, true))
                .getStatusMessage());
    }

    @Test
    void settingTheLevelSendsTheFilterOnlyWhenGivenAndReadsTheStatusBack() {
        final List<Document> sent = new ArrayList<>();
        // The first answer acknowledges the profile command; the second is the reply to the
        // read-back.
        final ProfilingStatus status = service.setProfilingStatus(answering(sent, null, new Document("ok", 1),
                new Document("was", 1).append("slowms", 50).append("ok", 1)), "shop", null, true);
        // Exactly two commands go out: level 1 with no filter key, then profile -1, which reads
        // the settings back; level 1 and slowMs 50 come from that second reply's was and slowms.
        assertEquals(List.of(new Document("profile", 1), new Document("profile", -1)), sent);
        assertEquals(1, status.getLevel());
        assertEquals(50, status.getSlowMs());
        assertTrue(status.isEnabled());
        // An enabled profiler yields no status message at all.
        assertEquals(null, service.getStatusMessage(status));

        // Clearing lets the second scenario check its commands from index 0; the new connection
        // has its own answer cursor but shares this list.
        sent.clear();
        final Document filter = new Document("op", "query");
        final ProfilingStatus off = service.setProfilingStatus(answering(sent, null, new Document("ok", 1),
                new Document("was", 0).append("filter", filter).append("ok", 1)), "shop", filter, false);
        // Switching off sends level 0, and the filter key appears only because a filter was given.
        assertEquals(new Document("profile", 0).append("filter", filter), sent.get(0));
        assertEquals(filter, off.getFilter());
        // The read-back reply has no slowms, so 100 is the value the status is expected to fall
        // back to.
        assertEquals(100, off.getSlowMs());
        // The styled messages are compared by their text only.
        assertEquals(ProfilingStatusMessage.OFF.getStyledFullMessage().getString(), service.getStatusMessage(off).getString());
        // A blank database name is refused with IllegalArgumentException; this connection has no
        // answers, so the refusal has to come before any command is sent.
        assertThrows(IllegalArgumentException.class, () -> service.setProfilingStatus(answering(sent, null), " ", null, true));
    }

    @Test
    void theFlagsFollowThePrivilegesOnTheDatabase() {
        final List<Document> sent = new ArrayList<>();
        // With no auth info every flag is granted, and since no answers are given the call must
        // not send a command.
        assertEquals(ProfilingPermissions.ALL, service.getProfilingFlags(answering(sent, null), "shop"));

        final Privilege findProfile = new Privilege(new Resource("shop", "system.profile"), List.of(new Action("find")));
        final Privilege enableAnywhere = new Privilege(new Resource("", ""), List.of(new Action("enableProfiler")));
        final Privilege anyOnOther = new Privilege(new Resource("other", ""), List.of(new Action("anyAction")));
        final Privilege anyOnShop = new Privilege(new Resource("shop", ""), List.of(new Action("anyAction")));
        final Privilege findOther = new Privilege(new Resource("shop", "orders"), List.of(new Action("find")));

        // Find on shop.system.profile grants reading, enableProfiler on the resource with empty
        // database and collection grants enabling, and anyAction on shop grants both; find on
        // another collection or anyAction on another database grants nothing.
        assertEquals(ProfilingPermissions.READ_PROFILE, flags(findProfile, anyOnOther));
        assertEquals(ProfilingPermissions.ENABLE_PROFILER, flags(enableAnywhere));
        assertEquals(ProfilingPermissions.ALL, flags(findProfile, enableAnywhere));
        assertEquals(ProfilingPermissions.ALL, flags(anyOnShop));
        final byte none = flags(findOther, anyOnOther);
        assertEquals(ProfilingPermissions.NONE, none);
        // NONE makes both canRead and canEnable false.
        assertFalse(ProfilingPermissions.canRead(none) || ProfilingPermissions.canEnable(none));
    }

    /**
     * Wraps the privileges in one role named r and asks for the flags on shop; no answers are
     * given, so the flags must come from the auth info alone.
     */
    private byte flags(final Privilege... privileges) {
        return service.getProfilingFlags(answering(new ArrayList<>(), new AuthInfo(List.of(new Role("r", List.of(privileges))))), "shop");
    }

    @Test
    void theFreeEditionRefusesTheProfilerAndTheViewShowsTheStandInsRefusal() throws Exception {
        // The license state is reloaded first, and the check below makes sure the profiler feature
        // is not allowed before the refusal is expected.
        LicenseState.refresh();
        assertFalse(LicenseState.isAllowed(Feature.QUERY_PROFILER));

        final MongoServer server = MongoServerStandIn.start(0);
        final Shell shell = new Shell(Display.getDefault());
        // The client connects to the port the server is actually bound to; try-with-resources
        // closes it before the finally block runs.
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort())) {
            final ConnectionConfig connection = new ConnectionConfig(new ConnectionInfo(), client);
            // This exception's message is later compared with the text the view shows.
            final ProfilingException refused = assertThrows(ProfilingException.class, () -> service.getProfilingStatus(connection, "shop"));
            final ProfilerView view = new ProfilerView(shell, connection, "shop");
            // The status field is taken to be the first StyledText in the view's first child when
            // that child is a Composite; otherwise status is null and the wait loop fails.
            final StyledText status = view.getChildren()[0] instanceof org.eclipse.swt.widgets.Composite bar
                    ? (StyledText) java.util.Arrays.stream(bar.getChildren()).filter(StyledText.class::isInstance).findFirst().orElseThrow()
                    : null;
            // The view fills its status text later, so the loop runs pending SWT events for up to
            // 15 seconds and sleeps 20 ms when none are queued.
            final long end = System.currentTimeMillis() + 15000;
            while (status.getText().isEmpty() && System.currentTimeMillis() < end) {
                if (!Display.getDefault().readAndDispatch()) {
                    Thread.sleep(20);
                }
            }
            assertEquals(refused.getMessage(), status.getText());
            // The refusal is expected in the system red color.
            assertEquals(Display.getDefault().getSystemColor(org.eclipse.swt.SWT.COLOR_RED), status.getForeground());
        } finally {
            // The shell and server are released even when an assertion fails.
            shell.dispose();
            server.shutdownNow();
        }
    }
}
