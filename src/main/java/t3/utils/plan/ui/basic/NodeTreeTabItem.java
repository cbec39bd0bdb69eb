/*
 * Turns the viewer's selected explain plan into a tree of drawn nodes laid out on a grid. A query
 * node sits at column 0, row 0; addStage then recurses through the plan stages, giving each
 * StageStep its own node one column in and one new row down, numbered in depth-first order by a
 * counter shared across the recursion. Positions are stored relative to the parent node, and the
 * painting viewport adds them back up. The factory picks each node's class, which decides how the
 * canvas colours it.
 */
package t3.utils.plan.ui.basic;

import java.util.List;

import t3.utils.explain.StageStep;
import t3.utils.explain.stage.CollectionScanStage;
import t3.utils.explain.stage.EofStage;
import t3.utils.explain.stage.FetchStage;
import t3.utils.explain.stage.GeoNear2DStage;
import t3.utils.explain.stage.IdHackStage;
import t3.utils.explain.stage.IndexScanStage;
import t3.utils.explain.stage.UnknownStage;
import t3.utils.explain.stage.UnsupportedStage;
import t3.utils.plan.ExplainPlan;
import t3.utils.plan.PlanStage;
import t3.utils.plan.ui.CompositePlanNode;
import t3.utils.plan.ui.PlanTabItem;
import t3.utils.plan.ui.PlanViewNode;
import t3.utils.plan.ui.WidgetFactory;
import t3.utils.plan.ui.nodes.AbstractNode;

/**
 * Builds the drawn nodes of the viewer's selected plan: the explained query at the root, then
 * each stage's steps (the stage's last step first) with the input stages below, one row each.
 */
public class NodeTreeTabItem extends PlanTabItem {

    /** Grid columns a node spans. */
    public static final int NODE_WIDTH = 20;

    /**
     * Kept so getRoot and ExplainPanel's text export can reach the last built tree.
     */
    private AbstractNode root;
    /**
     * The next free absolute row; it is shared by every recursive addStage call, so rows never
     * repeat.
     */
    private int row;

    @Override
    public void setPlanNode(CompositePlanNode node) {
        ExplainPlan plan = getViewer().getSelectedStage();
        if (plan == null) {
            // With nothing selected no node is added and the previous root stays.
            return;
        }
        WidgetFactory factory = getViewer().getFactory();
        root = factory.createQueryNode(null);
        // The trim drops the trailing space when the namespace is empty; for namespace "db.c" the
        // label reads "Query db.c (" plus the verbosity label plus ")".
        root.setContent(("Query " + plan.getNamespace()).trim() + " (" + plan.getVerbosity().getLabel() + ")",
                totals(plan.getRoot()), false);
        place(root, 0, 0);
        row = 1;
        // Row 0 belongs to the query node, so the first stage starts at row 1.
        addStage(factory, root, 0, plan.getRoot());
        node.addChild(root);
    }

    /** The root node of the last built plan, or null. */
    public AbstractNode getRoot() {
        return root;
    }

    private void addStage(WidgetFactory factory, PlanViewNode parent, int parentRow, PlanStage stage) {
        List<?> views = stage.getStagesList();
        PlanViewNode current = parent;
        int currentRow = parentRow;
        // Walking from the end puts a stage's last step topmost, and each earlier step nests under
        // the one before it.
        for (int i = views.size() - 1; i >= 0; i--) {
            // Items that are not StageStep get no node and do not use up a row.
            if (!(views.get(i) instanceof StageStep step)) {
                continue;
            }
            AbstractNode node = createNode(factory, step, current);
            node.setContent(step.getTitle(), details(step), step.isBlocking());
            node.setPlanView(step.loadDescription());
            // The top is the distance from the parent's row: a parent on row 2 and a node given
            // row 5 store top 3, and the child viewport adds them back to 5.
            place(node, 1, row - currentRow);
            current.moveChildToEnd(node);
            current = node;
            // The node takes the current row and the counter moves on for the next one.
            currentRow = row++;
        }
        // Input stages hang under the deepest step made here, or under the parent when this stage
        // had no StageStep at all.
        for (Object child : stage.getChildren()) {
            addStage(factory, current, currentRow, (PlanStage) child);
        }
    }

    private static void place(PlanViewNode node, int left, int top) {
        node.setLeft(left);
        node.setTop(top);
        // Every node spans NODE_WIDTH columns and a single row.
        node.setWidth(NODE_WIDTH);
        node.setHeight(1);
    }

    private static AbstractNode createNode(WidgetFactory factory, StageStep step, PlanViewNode parent) {
        // The first matching check wins, so the order decides the node class and with it the fill
        // colour.
        if (step instanceof IndexScanStage) {
            return factory.createKeyFileHandle(parent);
        } else if (step instanceof CollectionScanStage) {
            return factory.createShellBatch(parent);
        } else if (step instanceof FetchStage) {
            return factory.createFetchNode(parent);
        } else if (step instanceof EofStage) {
            return factory.createEofNode(parent);
        } else if (step instanceof GeoNear2DStage) {
            return factory.createGeoNearNode(parent);
        } else if (step instanceof IdHackStage) {
            return factory.createIdHackNode(parent);
        } else if (step instanceof UnknownStage || step instanceof UnsupportedStage) {
            return factory.createAbstractNode(parent);
        }
        return factory.createExecutionNode(parent);
    }

    /** The step's numbers: on the stage's last step also the returned count and the times. */
    static String details(StageStep step) {
        // A negative work count is left out, so the text can start empty.
        StringBuilder text = new StringBuilder(step.getWorkUnits() >= 0 ? "work " + step.getWorkUnits() : "");
        var stage = step.getWrappedStage();
        // Only the stage's last step shows its returned count and times; for work 10, returned 5
        // and 3 ms with 1 ms self the text is "work 10, returned 5, 3 ms (self 1 ms)".
        if (step.isLast() && stage.getNReturned() >= 0) {
            text.append(text.length() > 0 ? ", " : "").append("returned ").append(stage.getNReturned());
            if (stage.getExecutionTimeMillis() >= 0) {
                text.append(", ").append(stage.getExecutionTimeMillis()).append(" ms (self ")
                        .append(stage.getSelfTimeMillis()).append(" ms)");
            }
        }
        // statistics the server did not report (-1) are left out
        for (String line : step.getStats().getLines()) {
            // Lines starting with "Returned: " are always dropped, so the count appears only
            // through the last-step branch above, and never twice.
            if (!line.endsWith(": -1") && !line.startsWith("Returned: ")) {
                text.append(text.length() > 0 ? "; " : "").append(line);
            }
        }
        return text.toString();
    }

    private static String totals(PlanStage root) {
        // Empty when there is no root stage or no returned count; otherwise, for example,
        // "returned 5, 3 ms", with the time only when it is not negative.
        return root == null || root.getNReturned() < 0 ? "" : "returned " + root.getNReturned()
                + (root.getExecutionTimeMillis() >= 0 ? ", " + root.getExecutionTimeMillis() + " ms" : "");
    }
}
