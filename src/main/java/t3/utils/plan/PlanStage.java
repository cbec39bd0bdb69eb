/*
 * Turns one stage of a MongoDB explain document into a tree of PlanStage objects and carries that
 * stage's execution statistics. fromDocument is the entry point. It takes the stage name either
 * from a "stage" field or from a nested explain layout, and createStage maps that name to a
 * concrete subclass, with Mapping as the catch-all. Subclass constructors receive the shared
 * ParsingContext, whose namespace stack fromTypedDocument keeps balanced around each nested parse,
 * and they fill in the statistics and add children. After parsing, getStagesList asks the subclass
 * for its views and flags the final one as last.
 */
package t3.utils.plan;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.json.text.format.ActionOwner;
import t3.utils.plan.explain.ArrayMapping;
import t3.utils.plan.explain.CollScanStage;
import t3.utils.plan.explain.CountScanStage;
import t3.utils.explain.plan.DocsTableView;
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
import t3.utils.explain.plan.TableElement;
import t3.utils.plan.explain.TextMatchStage;
import t3.utils.plan.explain.TextStage;
import t3.utils.plan.explain.ValueTableOwner;

/**
 * Java representation of the MongoDB stage entity and its execution statistics
 */
public abstract class PlanStage implements t3.utils.explain.Stage {

    /**
     *  Parsing context
     */
    private final ParsingContext context;
    /**
     * Stage document used to create this instance
     */
    private final Document stageDocument;
    /**
     * MongoDB stage document
     */
    private Document document;

    /**
     * Stage name
     */
    private String stageName = "";
    /**
     * Each statistic starts at -1, and the getter returns that value unchanged to mean the explain
     * output did not report it; getSelfTimeMillis relies on this sentinel.
     */
    private long nReturned = -1;
    private long keysExamined = -1;
    private long docsExamined = -1;
    private long seeks = -1;
    private long advanced = -1;
    private long executionTimeMillis = -1;
    private long works = -1;
    private long needTime = -1;

    /**
     * Raw list of child PlanStage objects, filled by subclasses through addChild in the order they
     * parse them; getSelfTimeMillis casts it to List<PlanStage>.
     */
    private final List children = new ArrayList<>();


    /**
     * Creates a plan stage instance from its MongoDB JSON document.
     * Stage factory function
     *
     * @param context       parsing context
     * @param stageDocument MongoDB JSON document representing the stage
     * @return stage instance
     */
    public static PlanStage fromDocument(ParsingContext context, Document stageDocument) {
        // The whole stage document is rendered to text only so the debug log shows what is being
        // parsed.
        String documentText = new ActionOwner().format(stageDocument).text;
        Logger.debug(String.format("parsing query stage:%n%s", documentText));

        // A plain stage document names itself in "stage", which is the shape of entries inside a
        // plan tree.
        String stageName = stageDocument.getString("stage");
        if (stageName != null) {
            return createStage(context, stageName, stageDocument);
        }
        // Otherwise the first key is taken as a stage type. For example, {"$cursor": {...}} yields
        // the name "$cursor" and parsing descends into the embedded document, while any other
        // non-empty document is searched for explain sections itself.
        if (stageDocument.keySet().size() >= 1) {
            String name = stageDocument.keySet().iterator().next();
            Object cursor = stageDocument.get("$cursor");
            if (cursor instanceof Document) {
                return fromTypedDocument(context, name, (Document) cursor);
            }
            return fromTypedDocument(context, name, stageDocument);
        }

        // An empty document has no name to dispatch on, so it becomes the generic Mapping stage.
        return createFallbackStage(context, stageDocument);
    }

    private static PlanStage createStage(ParsingContext context, String stageName, Document stageDocument) {
        // Names without a case fall through to Mapping, so adding a case here is enough to give a
        // stage name its own class.
        switch (stageName) {
            case "COLLSCAN":
                return new CollScanStage(context, stageDocument);
            case "COUNT_SCAN":
                return new CountScanStage(context, stageDocument);
            case "EOF":
                return new EofStage(context, stageDocument);
            case "FETCH":
                return new FetchStage(context, stageDocument);
            case "GEO_NEAR_2D":
                return new GeoNear2dStage(context, stageDocument);
            case "IDHACK":
                return new IdHackStage(context, stageDocument);
            case "IXSCAN":
                return new ArrayMapping(context, stageDocument);
            case "LIMIT":
                return new LimitStage(context, stageDocument);
            case "MULTI_ITERATOR":
                return new MultiIteratorStage(context, stageDocument);
            case "OR":
                return new ReferenceDiffer(context, stageDocument);
            case "PROJECTION":
                return new ObjectDiffer(context, stageDocument);
            case "PROJECTION_DEFAULT":
                return new ObjectMapping(context, stageDocument);
            case "PROJECTION_SIMPLE":
                return new ProjectionSimpleStage(context, stageDocument);
            case "SINGLE_SHARD":
                return new SingleShardStage(context, stageDocument);
            case "SKIP":
                return new NodeDiffer(context, stageDocument);
            case "SORT":
                return new DocsTableView(context, stageDocument);
            case "SORT_KEY_GENERATOR":
                return new ValueTableOwner(context, stageDocument);
            case "SHARDING_FILTER":
                return new ShardingFilterStage(context, stageDocument);
            case "SHARD_MERGE":
                return new Node(context, stageDocument);
            case "SHARD_MERGE_SORT":
                return new TableElement(context, stageDocument);
            case "SUBPLAN":
                return new SubplanStage(context, stageDocument);
            case "TEXT":
                return new TextStage(context, stageDocument);
            case "TEXT_MATCH":
                return new TextMatchStage(context, stageDocument);
            default:
                return new Mapping(context, stageDocument);
        }
    }

    /**
     * Creates PlanStage from "key: value" pair document
     *
     * @param context        context
     * @param typeDocument   typed document.
     *                       Typed document includes the field key name which is used as a stage type.
     */
    private static PlanStage fromTypedDocument(ParsingContext context, String stageType, Document typeDocument) {
        // Execution stats are preferred over the planner's winning plan, so when both exist the
        // stage carries runtime counters. A missing intermediate key makes getEmbedded return
        // null, which moves on to the next source.
        Document stageDocument = typeDocument.getEmbedded(List.of("executionStats", "executionStages"), Document.class);
        if (stageDocument == null) {
            stageDocument = typeDocument.getEmbedded(List.of("queryPlanner", "winningPlan"), Document.class);
        }
        String stageName = stageDocument != null ? stageDocument.getEmbedded(List.of("stage"), String.class) : null;
        // When neither section has a stage name, the whole document is kept under the given type
        // name.
        if (stageName == null) {
            return new NamedStage(context, stageType, typeDocument);
        }
        // The namespace is pushed only when present and popped in finally, so the context stack
        // stays balanced even if a stage constructor throws while nested stages are parsed.
        String namespace = typeDocument.getEmbedded(List.of("queryPlanner", "namespace"), String.class);
        if (namespace != null) {
            context.pushNamespace(namespace);
        }
        try {
            return createStage(context, stageName, stageDocument);
        } finally {
            if (namespace != null) {
                context.popNamespace();
            }
        }
    }

    private static PlanStage createFallbackStage(ParsingContext context, Document stageDocument) {
        return new Mapping(context, stageDocument);
    }

    /**
     * The original document is stored both as stageDocument, which never changes, and as document,
     * which subclasses may replace through setDocument.
     */
    protected PlanStage(ParsingContext context, Document stageDoc) {
        this.context = context;
        this.stageDocument = stageDoc;
        setDocument(stageDoc);
    }

    protected void addChild(PlanStage stage) {
        children.add(stage);
    }

    public List getChildren() {
        return children;
    }

    public ParsingContext getContext() {
        return context;
    }

    public Document getStageDocument() {
        return stageDocument;
    }

    public Document getDocument() {
        return document;
    }

    protected void setDocument(Document document) {
        this.document = document;
    }

    /**
     * Returns stage name
     *
     * @return stage name
     */
    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public long getNReturned() {
        return nReturned;
    }

    public void setNReturned(long nReturned) {
        this.nReturned = nReturned;
    }

    public long getKeysExamined() {
        return keysExamined;
    }

    public void setKeysExamined(long keysExamined) {
        this.keysExamined = keysExamined;
    }

    public long getDocsExamined() {
        return docsExamined;
    }

    public void setDocsExamined(long docsExamined) {
        this.docsExamined = docsExamined;
    }

    public long getSeeks() {
        return seeks;
    }

    public void setSeeks(long seeks) {
        this.seeks = seeks;
    }

    public long getAdvanced() {
        return advanced;
    }

    public void setAdvanced(long advanced) {
        this.advanced = advanced;
    }

    public long getExecutionTimeMillis() {
        return executionTimeMillis;
    }

    public void setExecutionTimeMillis(long executionTimeMillis) {
        this.executionTimeMillis = executionTimeMillis;
    }

    public long getWorks() {
        return works;
    }

    public void setWorks(long works) {
        this.works = works;
    }

    public long getNeedTime() {
        return needTime;
    }

    public void setNeedTime(long needTime) {
        this.needTime = needTime;
    }

    /**
     * Returns this stage's own time minus the slowest child's time, clamped at zero. For example,
     * own 50 ms with children at 30 and 45 ms gives 5, and a child at 60 ms gives 0. An own time
     * of -1 gives -1, and with no children, or with every child at -1, the own time is returned
     * unchanged.
     */
    public long getSelfTimeMillis() {
        long timeMillis = getTimeMillis();
        if (timeMillis == -1) {
            return -1;
        }
        // Only the largest child time is subtracted, not the sum of all children.
        long childrenTimeMillis = ((List<PlanStage>) children).stream().map(c -> c.getTimeMillis()).max(Long::compareTo).orElse(-1L);
        if (childrenTimeMillis == -1) {
            return timeMillis;
        }
        return Math.max(0, timeMillis - childrenTimeMillis);
    }

    /**
     * Subclasses may override this to take time from elsewhere; getSelfTimeMillis calls it on this
     * stage and on each child.
     */
    public long getTimeMillis() {
        return getExecutionTimeMillis();
    }

    public List getStagesList()
    {
        // createViews must return a non-empty list whose last element is an ExplainWidget; an
        // empty list throws IndexOutOfBoundsException and any other last element throws
        // ClassCastException.
        List viewers = createViews();
        ExplainWidget explainWidget = ((ExplainWidget) viewers.get(viewers.size() - 1));
        explainWidget.markLast();
        return viewers;
    }

    /**
     * Creates list of the visual elements representing the query execution plan stage and its child stages
     * @return List of the visual elements
     */
    public abstract List createViews();
}
