/*
 * Checks how MongoDB explain output is read into a tree of PlanStage objects and then shown. The
 * stage helper builds synthetic stage documents whose counters derive from nReturned, so each
 * expected number follows by arithmetic. The tests cover which class each stage name yields and
 * which plan a typed explain document supplies. They also cover self time, work units, the
 * ExplainPanel plan text and the error shown when a server rejects explain.
 */
package t3.utils.plan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;
import standin.MongoServerStandIn;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.explain.StageStep;
import t3.utils.plan.explain.ArrayMapping;
import t3.utils.plan.explain.CollScanStage;
import t3.utils.plan.explain.CountScanStage;
import t3.utils.plan.explain.EofStage;
import t3.utils.plan.explain.FetchStage;
import t3.utils.plan.explain.GeoNear2dStage;
import t3.utils.plan.explain.IdHackStage;
import t3.utils.plan.explain.LimitStage;
import t3.utils.plan.explain.Mapping;
import t3.utils.plan.explain.MultiIteratorStage;
import t3.utils.plan.explain.NamedStage;
import t3.utils.plan.explain.Node;
import t3.utils.plan.explain.NodeDiffer;
import t3.utils.plan.explain.ObjectDiffer;
import t3.utils.plan.explain.ObjectMapping;
import t3.utils.plan.explain.ProjectionSimpleStage;
import t3.utils.plan.explain.ReferenceDiffer;
import t3.utils.plan.explain.ShardingFilterStage;
import t3.utils.plan.explain.SingleShardStage;
import t3.utils.plan.explain.SubplanStage;
import t3.utils.plan.explain.TextMatchStage;
import t3.utils.plan.explain.TextStage;
import t3.utils.plan.explain.ValueTableOwner;
import t3.utils.plan.ui.ExplainPanel;

class ExplainTest {

    /**
     * works is returned + 1, docsExamined is 2 × returned and keysExamined is 3 × returned, so
     * stage("X", 4, 7) gives works 5, 8 documents and 12 keys. One input goes under inputStage,
     * several go under an inputStages list, and none leaves both keys out.
     */
    private static Document stage(final String name, final long returned, final long millis, final Document... inputs) {
        final Document stage = new Document("stage", name).append("nReturned", returned).append("executionTimeMillisEstimate", millis)
                .append("works", returned + 1).append("docsExamined", returned * 2).append("keysExamined", returned * 3);
        if (inputs.length == 1) {
            stage.append("inputStage", inputs[0]);
        } else if (inputs.length > 1) {
            stage.append("inputStages", List.of(inputs));
        }
        return stage;
    }

    /**
     * An entry of any type other than StageStep throws ClassCastException.
     */
    private static List<StageStep> steps(final PlanStage stage) {
        final List<StageStep> steps = new ArrayList<>();
        for (Object view : stage.getStagesList()) {
            steps.add((StageStep) view);
        }
        return steps;
    }

    @Test
    void everyStageNameTheCodeMapsIsReadWithItsNumbersStepsAndHelp() {
        // Insertion order keeps the loop and its failure messages in the listed order. The last
        // name is not a known stage, and it must fall to Mapping.
        final Map<String, Class<?>> mapped = new LinkedHashMap<>();
        mapped.put("COLLSCAN", CollScanStage.class);
        mapped.put("COUNT_SCAN", CountScanStage.class);
        mapped.put("EOF", EofStage.class);
        mapped.put("FETCH", FetchStage.class);
        mapped.put("GEO_NEAR_2D", GeoNear2dStage.class);
        mapped.put("IDHACK", IdHackStage.class);
        mapped.put("IXSCAN", ArrayMapping.class);
        mapped.put("LIMIT", LimitStage.class);
        mapped.put("MULTI_ITERATOR", MultiIteratorStage.class);
        mapped.put("OR", ReferenceDiffer.class);
        mapped.put("PROJECTION", ObjectDiffer.class);
        mapped.put("PROJECTION_DEFAULT", ObjectMapping.class);
        mapped.put("PROJECTION_SIMPLE", ProjectionSimpleStage.class);
        mapped.put("SINGLE_SHARD", SingleShardStage.class);
        mapped.put("SKIP", NodeDiffer.class);
        mapped.put("SORT", t3.utils.explain.plan.DocsTableView.class);
        mapped.put("SORT_KEY_GENERATOR", ValueTableOwner.class);
        mapped.put("SHARDING_FILTER", ShardingFilterStage.class);
        mapped.put("SHARD_MERGE", Node.class);
        mapped.put("SHARD_MERGE_SORT", t3.utils.explain.plan.TableElement.class);
        mapped.put("SUBPLAN", SubplanStage.class);
        mapped.put("TEXT", TextStage.class);
        mapped.put("TEXT_MATCH", TextMatchStage.class);
        mapped.put("A_STAGE_OF_A_NEWER_SERVER", Mapping.class);

        for (Map.Entry<String, Class<?>> entry : mapped.entrySet()) {
            // Each stage gets 4 returned, 7 ms, one COLLSCAN input and a filter, so works must
            // read 5 whatever the class.
            final PlanStage stage = PlanStage.fromDocument(new ParsingContext(),
                    stage(entry.getKey(), 4, 7, stage("COLLSCAN", 9, 3)).append("filter", new Document("a", 1)));
            assertSame(entry.getValue(), stage.getClass(), entry.getKey());
            assertEquals(entry.getKey(), stage.getStageName());
            assertEquals(4, stage.getNReturned(), entry.getKey());
            assertEquals(5, stage.getWorks(), entry.getKey());
            assertEquals(7, stage.getExecutionTimeMillis(), entry.getKey());
            // EOF is the only listed stage that reports no children despite its input.
            assertEquals(entry.getKey().equals("EOF") ? 0 : 1, stage.getChildren().size(), entry.getKey());
            final List<StageStep> steps = steps(stage);
            // The last step must be flagged as last, and each step needs a title and non-blank
            // help text.
            assertTrue(steps.get(steps.size() - 1).isLast(), entry.getKey());
            for (StageStep step : steps) {
                assertFalse(step.getTitle().isBlank(), entry.getKey());
                assertFalse(step.loadDescription().getText().isBlank(), entry.getKey() + " has no help text");
            }
        }
        // an empty document too becomes the stage of unknown name
        assertSame(Mapping.class, PlanStage.fromDocument(new ParsingContext(), new Document()).getClass());
    }

    @Test
    void typedDocumentsTakeTheExecutedPlanAndTheirNamespaceOnlyWhileTheyAreRead() {
        final ParsingContext context = new ParsingContext();
        // The document holds both a planner plan, COLLSCAN, and executed stages, FETCH over
        // IXSCAN, so the class of the result shows which plan was read.
        final Document explain = new Document("queryPlanner", new Document("namespace", "shop.orders")
                .append("winningPlan", stage("COLLSCAN", -1, -1)))
                .append("executionStats", new Document("executionStages", stage("FETCH", 2, 5, stage("IXSCAN", 2, 1)).append("docsExamined", 2)));
        // Even under $cursor beside an unrelated key, the executed plan is read. The namespace is
        // appended to each stage's display name, children included.
        final PlanStage root = PlanStage.fromDocument(context, new Document("$cursor", explain).append("other", 1));
        assertSame(FetchStage.class, root.getClass());
        assertEquals("FETCH shop.orders", root.getDisplayName());
        assertEquals("IXSCAN shop.orders", ((PlanStage) root.getChildren().get(0)).getDisplayName());
        // The context carries the namespace only while parsing and is cleared afterwards, so the
        // same context serves the next document.
        assertNull(context.getNamespace());

        // only the planner's plan: it is read without run statistics
        final PlanStage planned = PlanStage.fromDocument(context, new Document("queryPlanner", explain.get("queryPlanner")));
        assertSame(CollScanStage.class, planned.getClass());

        // an aggregation operator without a plan of its own is shown under its type
        final ExplainPlan aggregation = ExplainPlan.fromDocument(new Document("stages", List.of(new Document("$cursor", explain),
                new Document("$group", new Document("_id", "$a")))), ExplainVerbosity.EXECUTION_STATS);
        // The last stage, $group, becomes the root under its own name. The executed FETCH plan
        // from $cursor becomes its child.
        assertSame(NamedStage.class, aggregation.getRoot().getClass());
        assertEquals("$group", steps(aggregation.getRoot()).get(0).getTitle());
        assertSame(FetchStage.class, aggregation.getRoot().getChildren().get(0).getClass());
    }

    @Test
    void selfTimeIsOwnTimeLessTheSlowestInput() {
        final ParsingContext context = new ParsingContext();
        // OR took 50 ms and its slowest input 30 ms, so 50 − 30 = 20. An input longer than the
        // stage clamps the result to 0, an unknown own time of −1 stays −1, an input time of −1 is
        // ignored to give 10, and with no inputs the self time equals the own time.
        assertEquals(20, PlanStage.fromDocument(context, stage("OR", 1, 50, stage("IXSCAN", 1, 30), stage("IXSCAN", 1, 20))).getSelfTimeMillis());
        assertEquals(0, PlanStage.fromDocument(context, stage("FETCH", 1, 10, stage("IXSCAN", 1, 12))).getSelfTimeMillis());
        assertEquals(-1, PlanStage.fromDocument(context, stage("FETCH", 1, -1, stage("IXSCAN", 1, 12))).getSelfTimeMillis());
        assertEquals(10, PlanStage.fromDocument(context, stage("FETCH", 1, 10, stage("IXSCAN", 1, -1))).getSelfTimeMillis());
        assertEquals(10, PlanStage.fromDocument(context, stage("COLLSCAN", 1, 10)).getSelfTimeMillis());
    }

    @Test
    void workUnitsCountWhatEachKindOfStepTouches() {
        final ParsingContext context = new ParsingContext();
        // stage(name, n) examines 2n documents and 3n keys
        assertEquals(8, steps(PlanStage.fromDocument(context, stage("COLLSCAN", 4, 1))).get(0).getWorkUnits());
        // IXSCAN counts keys, 3 × 4 = 12, and FETCH counts documents, 8.
        assertEquals(12, steps(PlanStage.fromDocument(context, stage("IXSCAN", 4, 1))).get(0).getWorkUnits());
        assertEquals(8, steps(PlanStage.fromDocument(context, stage("FETCH", 4, 1))).get(0).getWorkUnits());
        // With inputs returning 3 and 5, SORT gives 8, which matches both their sum and its own 2
        // × 4 documents. With no inputs it gives −1, so its count depends on its inputs.
        assertEquals(8, steps(PlanStage.fromDocument(context, stage("SORT", 4, 1, stage("IXSCAN", 3, 1), stage("IXSCAN", 5, 1)))).get(0).getWorkUnits());
        assertEquals(-1, steps(PlanStage.fromDocument(context, stage("SORT", 4, 1))).get(0).getWorkUnits());
        // LIMIT counts what it returned, 4.
        assertEquals(4, steps(PlanStage.fromDocument(context, stage("LIMIT", 4, 1))).get(0).getWorkUnits());
    }

    @Test
    void thePlanTextShowsTheQueryAndEachStepWithItsNumbers() {
        final Shell shell = new Shell(Display.getDefault());
        // The client points at port 1 with a 10 ms selection timeout. The test itself sends
        // nothing through it and hands the plan straight to the viewer.
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:1/?serverSelectionTimeoutMS=10")) {
            final ExplainPanel panel = new ExplainPanel(shell, new ConnectionConfig(new ConnectionInfo(), client), "shop", "orders");
            // Before any plan is selected, the text is empty.
            assertEquals("", panel.getPlanText());
            final Document explain = new Document("queryPlanner", new Document("namespace", "shop.orders"))
                    .append("executionStats", new Document("executionStages",
                            stage("FETCH", 2, 5, stage("IXSCAN", 2, 1).append("indexName", "a_1")).append("filter", new Document("b", 1))));
            panel.getViewer().selectStage(ExplainPlan.fromDocument(explain, ExplainVerbosity.EXECUTION_STATS));
            final String text = panel.getPlanText();
            // The positions fix the order: query header, then fetch step, then index scan, with
            // FETCH's filter between the header and the scan.
            final int query = text.indexOf("Query shop.orders (Execution stats)");
            final int filter = text.indexOf("Filter");
            final int fetch = text.indexOf("Fetch document");
            final int scan = text.indexOf("Index scan");
            assertTrue(query >= 0 && fetch > query && scan > fetch, text);
            assertTrue(filter > query && filter < scan, text);
            // Self time 4 is FETCH's 5 ms less the index scan's 1 ms, and work 6 is the index
            // scan's 3 × 2 keys. An unknown −1 must never be printed as a value.
            assertTrue(text.contains("returned 2, 5 ms (self 4 ms)"), text);
            assertTrue(text.contains("work 6") && text.contains("a_1"), text);
            assertFalse(text.contains(": -1"), text);
        } finally {
            shell.dispose();
        }
    }

    @Test
    void anExplainTheServerRefusesShowsTheServersError() throws Exception {
        // Port 0 lets the system choose a free port, which is read back to build the client URL.
        final MongoServer server = MongoServerStandIn.start(0);
        final Shell shell = new Shell(Display.getDefault());
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort())) {
            client.getDatabase("shop").getCollection("orders").insertOne(new Document("a", 1));
            String expected = null;
            // Explaining through the driver must fail on this server. Its message becomes the text
            // the panel must show, and assertNotNull stops the test if no failure occurs.
            try {
                client.getDatabase("shop").getCollection("orders").find(new Document("a", 1)).explain(com.mongodb.ExplainVerbosity.QUERY_PLANNER);
            } catch (RuntimeException e) {
                expected = e.getMessage();
            }
            assertNotNull(expected, "the stand-in explained: the test needs a server without explain");

            final ExplainPanel panel = new ExplainPanel(shell, new ConnectionConfig(new ConnectionInfo(), client), "shop", "orders");
            panel.explain(new Document("a", 1), ExplainVerbosity.QUERY_PLANNER);
            final Label status = find(panel, Label.class);
            final long end = System.currentTimeMillis() + 15000;
            // The status can still read Explaining... after explain returns. So events are pumped
            // for up to 15 s, sleeping 20 ms whenever the queue is empty.
            while (status.getText().equals("Explaining...") && System.currentTimeMillis() < end) {
                if (!Display.getDefault().readAndDispatch()) {
                    Thread.sleep(20);
                }
            }
            // On failure, the status reads Explain failed and the first text field shows the
            // server's message unchanged. No plan text is produced.
            assertEquals("Explain failed", status.getText());
            assertEquals(expected, find(panel, Text.class).getText());
            assertEquals("", panel.getPlanText());
        } finally {
            shell.dispose();
            // The server is stopped after the shell is disposed, even when an assertion fails.
            server.shutdownNow();
        }
    }

    /**
     * Depth-first search for the first descendant of the given type. Each child is tested before
     * its own children and before later siblings, and null is returned when nothing matches.
     */
    private static <T extends Control> T find(final org.eclipse.swt.widgets.Composite parent, final Class<T> type) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof org.eclipse.swt.widgets.Composite composite) {
                final T found = find(composite, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
