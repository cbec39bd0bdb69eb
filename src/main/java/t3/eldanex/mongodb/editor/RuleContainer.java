package t3.eldanex.mongodb.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.ConsumerDropAdapter;
import app.utils.document.DocumentField;
import t3.utils.tabs.NamedArguments;

/**
 * The rules of the visual query builder's query part. The active rules make the find filter
 * (e.g. {@code {"a": {"$gt": 5}}}), which goes to the builder's query text; applying a rule runs it.
 */
public class RuleContainer extends Composite {

    private final ProjectionCallbacks callbacks;
    private final Consumer<String> queryTarget;
    private final List<ShellQuery> rules = new ArrayList<>();
    /**
     * The items a drag has entered, with the last one entered at the end.
     */
    private final List<Object> pendingItems = new ArrayList<>();
    private final Label addLabel;
    private RuleHost dragOwner;
    private RuleHost hoverRow;
    private ShellQuery draggedRule;

    public RuleContainer(Composite parent, ProjectionCallbacks callbacks, Consumer<String> queryTarget) {
        super(parent, SWT.NONE);
        this.callbacks = callbacks;
        this.queryTarget = queryTarget;
        setLayout(new GridLayout(1, false));
        addLabel = new Label(this, SWT.NONE);
        addLabel.setText("Double-click here to add a rule");
        addLabel.addListener(SWT.MouseDoubleClick, e -> handleDoubleClick());
        addListener(SWT.MouseDoubleClick, e -> handleDoubleClick());
        // Document fields dropped here (not on a rule) each get a rule of their own.
        DropTarget target = new DropTarget(this, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
        // Drops come in as text.
        target.setTransfer(TextTransfer.getInstance());
        target.addDropListener(new ConsumerDropAdapter(item -> {
            if (item instanceof List<?> fields) {
                fields.stream().filter(DocumentField.class::isInstance).forEach(field -> addField((DocumentField) field));
            }
        }));
        addPaintListener(event -> {
            // A dotted box around the rule a drag hovers over.
            if (hoverRow != null && !hoverRow.isDisposed()) {
                Rectangle bounds = hoverRow.getBounds();
                Point start = toControl(hoverRow.toDisplay(0, 0));
                event.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
                event.gc.setLineStyle(SWT.LINE_DOT);
                // The box starts 2px left of the rule and 1px above it, but never at a negative
                // position, so it stays visible for a rule at the edge.
                event.gc.drawRectangle(Math.max(0, start.x - 2), Math.max(0, start.y - 1), bounds.width + 3, bounds.height + 1);
            }
        });
    }

    /** Adds an empty rule (a double-click on the query part). */
    void handleDoubleClick() {
        addRule(new FieldRuleNode());
    }

    public ShellQuery addRule(FieldRuleNode node) {
        // The container is passed both as the parent widget and as the rule's container.
        ShellQuery rule = node.createFieldEditor(new NamedArguments("parent", this, "container", this));
        // The add label stays last, and the order of the rules list matches the order of the
        // widgets.
        rule.moveAbove(addLabel);
        rules.add(rule);
        refreshAll();
        return rule;
    }

    /** Adds a rule on a dropped document field. */
    void addField(DocumentField node) {
        // The rule is created and placed first, and then set up from the dropped field.
        addRule(new FieldRuleNode()).applyToRule(node);
    }

    void removeRule(ShellQuery rule) {
        rules.remove(rule);
        rule.dispose();
        refreshAll();
    }

    public List<ShellQuery> getRules() {
        return rules;
    }

    /** Uses the rule, puts the filter of the active rules into the query and runs it. */
    void applyRule(ShellQuery rule) {
        // Order: the rule becomes active, its filter goes into the query text, and then the query
        // runs.
        rule.setActive(true);
        updateQuery();
        callbacks.runQuery();
    }

    /** The find filter of the active rules: one condition per field, or $and where a field has several. */
    public String toFilter() {
        Document filter = new Document();
        List<Document> all = new ArrayList<>();
        boolean clash = false;
        for (ShellQuery rule : rules) {
            Map.Entry<String, Object> condition = rule.toCondition();
            if (condition != null) {
                // A second rule on the same key would overwrite the first in filter. Rules a > 5
                // and a < 9 give {"$and": [{"a": {"$gt": 5}}, {"a": {"$lt": 9}}]}, while rules on
                // a and b alone give {"a": ..., "b": ...}.
                clash |= filter.containsKey(condition.getKey());
                filter.put(condition.getKey(), condition.getValue());
                all.add(new Document(condition.getKey(), condition.getValue()));
            }
        }
        // No active condition gives {}.
        return (clash ? new Document("$and", all) : filter).toJson();
    }

    /** Puts the filter of the rules into the builder's query (when there are rules). */
    void updateQuery() {
        // With no rules the query text is left as it is, so a filter typed by hand is kept.
        if (!rules.isEmpty()) {
            queryTarget.accept(toFilter());
        }
    }

    void refreshAll() {
        // Each rule's value part is laid out again before the container, and then the query and
        // the builder's scroll size follow.
        rules.forEach(rule -> rule.currentEditor.refreshAll());
        layout(true, true);
        updateQuery();
        callbacks.onLayoutChanged();
    }

    /** Refreshes each rule's value part (type labels, colours) and the query. */
    void resetRows() {
        rules.forEach(rule -> rule.currentEditor.updateColors());
        refreshAll();
    }

    public void clear() {
        rules.forEach(ShellQuery::dispose);
        rules.clear();
        refreshAll();
    }

    /** A rule dropped on the drag owner moves to its place. */
    void dropRule(RuleHost dropped) {
        // Only a rule listed here, dropped on a different rule, moves; the index is taken after
        // removal, so it lands just before the target.
        if (dropped instanceof ShellQuery rule && dragOwner instanceof ShellQuery target && rule != target && rules.remove(rule)) {
            rules.add(rules.indexOf(target), rule);
            rule.moveAbove(target);
            refreshAll();
        }
    }

    void redrawAll() {
        // The hover box is painted on the container, so the container is redrawn along with each
        // rule.
        redraw();
        rules.forEach(ShellQuery::redraw);
    }

    ProjectionCallbacks getCallbacks() {
        return callbacks;
    }

    void setDragOwner(RuleHost dragOwner) {
        // The rule a dragged rule is over; dropRule moves the dropped rule to this rule's place.
        this.dragOwner = dragOwner;
    }

    void setHoverRow(RuleHost hoverRow) {
        this.hoverRow = hoverRow;
    }

    void setDraggedRule(ShellQuery draggedRule) {
        this.draggedRule = draggedRule;
    }

    void addPendingItem(Object item) {
        pendingItems.add(item);
    }

    void clearPendingItems() {
        pendingItems.clear();
    }

    /** Whether the item was the last one entered (or nothing is pending): only then does leaving it end the hover. */
    boolean releasePending(Object item) {
        if (pendingItems.isEmpty() || pendingItems.get(pendingItems.size() - 1) == item) {
            pendingItems.remove(item);
            return true;
        }
        pendingItems.remove(item);
        return false;
    }
}
