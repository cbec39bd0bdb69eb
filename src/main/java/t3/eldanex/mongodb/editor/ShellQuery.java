/*
 * Builds one condition row of the query builder from a saved FieldRuleNode and saves it back
 * through captureState. The operator combo decides which value editor createEditor puts in the
 * value area. Edits to the field, the check box, the operator or the editor are passed to the
 * RuleContainer through updateQuery or refreshAll. toCondition turns the row into a field name and
 * a MongoDB condition for the find filter, or null when the row is unusable. Dropped document
 * fields fill the name and values through applyToRule and applyToEditor.
 */
package t3.eldanex.mongodb.editor;

import java.util.Map;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.TriState;
import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.state.Restorable;
import t3.utils.state.RestorableState;
import t3.utils.tabs.NamedArguments;

/**
 * One rule of the visual query builder's query part: active check box, field, operator and typed
 * value (none for exists, two for between). Fields and rules can be dropped on it.
 */
public class ShellQuery extends RuleHost implements Restorable {

    /**
     * Parallel to MONGO: entry i of one matches entry i of the other, so both must keep the same
     * order and length. "between" has no single MongoDB operator and is turned into a range in
     * toCondition.
     */
    static final String[] OPERATORS = { "=", "!=", ">", ">=", "<", "<=", "between", "exists", "not exists" };
    private static final String[] MONGO = { "$eq", "$ne", "$gt", "$gte", "$lt", "$lte", "between", "$exists", "$exists" };

    final RuleContainer container;
    final Label anchor;
    /**
     * Each createEditor call disposes this editor and replaces it, so it is set once the
     * constructor has run.
     */
    EditorComposite currentEditor;
    private final Button active;
    private final Text field;
    private final Combo operator;
    private final Composite valueArea;
    private final Composite actions;

    /**
     * Takes "parent" and "container" from args. The node supplies the saved field, operator,
     * active flag, type, value and second value.
     */
    ShellQuery(FieldRuleNode node, NamedArguments args) {
        super((Composite) args.get("parent"), SWT.NONE, (RuleContainer) args.get("container"));
        container = host;
        // the field and operator on one line, the value and the buttons below, so that the boxes keep room to type in
        setLayout(new GridLayout(3, false));
        setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        active = new Button(this, SWT.CHECK);
        // Only a stored Boolean.FALSE unchecks the rule, so a node without "active" gives an
        // active rule.
        active.setSelection(!Boolean.FALSE.equals(node.getValue("active")));
        active.setToolTipText("Use this rule in the query (drag here to move the rule)");
        active.addListener(SWT.Selection, e -> container.refreshAll());
        field = new Text(this, SWT.BORDER | SWT.SINGLE);
        field.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        field.setMessage("field");
        field.setText(node.getValue("field") == null ? "" : node.getValue("field").toString());
        field.addListener(SWT.Modify, e -> container.updateQuery());
        operator = new Combo(this, SWT.READ_ONLY);
        operator.setItems(OPERATORS);
        // With no stored operator the rule starts as "=".
        operator.setText(node.getValue("operator") == null ? "=" : node.getValue("operator").toString());
        valueArea = new Composite(this, SWT.NONE);
        valueArea.setLayout(new org.eclipse.swt.layout.FillLayout());
        // Spanning two of the three grid columns puts the value area on the second row under the
        // check box and field. That leaves the third column of that row for the actions composite.
        valueArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        valueArea.addMouseListener(new ContainerDoubleClickListener(this));
        addMouseListener(new ContainerDoubleClickHandler(this));
        // This runs before anchor is assigned, which is why createEditor checks anchor for null. A
        // missing or non-FieldType type falls back to STRING.
        createEditor(node.getValue("type") instanceof FieldType t ? t : FieldType.STRING, node.getValue("value"), node.getValue("second"));
        // Changing the operator rebuilds the editor with the first value's type and value and
        // drops any second value. Switching from between to > therefore keeps only the low bound.
        operator.addListener(SWT.Selection, e -> {
            DocumentNode value = currentEditor.getDocumentValue();
            createEditor(value == null ? FieldType.STRING : value.getFieldType(), value == null ? null : value.getValue(), null);
            container.refreshAll();
        });
        // This must exist before the first button call, which adds its buttons here. The call
        // order gives Apply, Reset, the ? label, then x.
        actions = new Composite(this, SWT.NONE);
        actions.setLayout(new RowLayout());
        actions.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        Button apply = button("Apply", "Use this rule, put the query into the query bar and run it");
        apply.addSelectionListener(new ApplyRuleListener(this));
        Button reset = button("Reset", "Clear this rule");
        reset.addSelectionListener(new ResetSelectionListener(this));
        anchor = new Label(actions, SWT.NONE);
        anchor.setText("?");
        anchor.addMouseListener(new ToolTipPopupListener(this));
        button("x", "Remove this rule").addListener(SWT.Selection, e -> container.removeRule(this));
        // The field and the operator each get their own drop target for text transfers. Their
        // current colours are handed over so the listener can restore them after a hover.
        for (Control control : new Control[] { field, operator }) {
            DropTarget target = new DropTarget(control, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
            target.setTransfer(new Transfer[] { TextTransfer.getInstance() });
            target.addDropListener(new ControlDropTarget(this, control, control.getBackground(), control.getForeground()));
        }
        // Dragging the check box moves the whole rule, and the supplier hands this row to the drag
        // listener.
        DragSource source = new DragSource(active, DND.DROP_MOVE);
        source.setTransfer(new Transfer[] { TextTransfer.getInstance() });
        source.addDragListener(new RuleDragSourceListener(this, () -> this));
        updateTooltip();
    }

    private Button button(String text, String tip) {
        Button button = new Button(actions, SWT.PUSH);
        button.setText(text);
        button.setToolTipText(tip);
        return button;
    }

    /** Puts the value part that the operator needs (none, one or two values) in place. */
    private void createEditor(FieldType type, Object value, Object second) {
        if (currentEditor != null) {
            currentEditor.dispose();
        }
        String op = operator.getText();
        NamedArguments args = new NamedArguments("parent", valueArea, "rule", this, "callbacks", container.getCallbacks());
        // This branch covers both "exists" and "not exists", which take no value.
        if (op.endsWith("exists")) {
            currentEditor = new NoValueInputNode().createNoValueEditor(args);
        } else if (op.equals("between")) {
            currentEditor = new PairEditor(valueArea, this, type, value, second, container.getCallbacks());
        } else {
            TypeInputNode node = new TypeInputNode();
            node.setValue("type", type);
            node.setValue("value", value);
            currentEditor = node.createTypeEditor(args);
        }
        // Every new editor reports its edits, so the query follows them.
        currentEditor.addListener(SWT.Modify, e -> container.updateQuery());
        // This is null only during the constructor's first call, before the label is created.
        if (anchor != null) {
            updateTooltip();
        }
        // The old editor was disposed and a new one added, so the area and its children are laid
        // out again.
        valueArea.layout(true, true);
    }

    private void updateTooltip() {
        // Every operator other than between, exists and not exists uses the default branch. For
        // example, ">" gives "Finds the documents whose field is > the value; ...".
        anchor.setToolTipText("Finds the documents whose field " + switch (operator.getText()) {
            case "between" -> "lies between the two values (both included)";
            case "exists" -> "exists";
            case "not exists" -> "does not exist";
            default -> "is " + operator.getText() + " the value; the value's type is picked with the type button";
        });
    }

    TriState getState() {
        // A disposed check box counts as inactive, so a removed rule yields no condition instead
        // of reading a disposed widget.
        return active.isDisposed() ? TriState.FALSE : TriState.fromBoolean(active.getSelection());
    }

    void setActive(boolean isActive) {
        active.setSelection(isActive);
    }

    /** A dropped document field fills the rule: its path and (for a value) its type and value. */
    void applyToRule(DocumentField node) {
        field.setText(node.getPath());
        // The path is always taken. Type and value are taken only when the editor holds one typed
        // value and the dropped field is not NULL-typed.
        if (currentEditor instanceof TypedValueEditor typed && node.getFieldType() != FieldType.NULL) {
            typed.applyTypeAndValue(node.getFieldType(), node.getValue());
            typed.updateColors();
        }
        container.updateQuery();
    }

    /** A dropped document field's value fills the first or second value of a between rule. */
    void applyToEditor(DocumentField node, boolean first) {
        // An existing field name is kept; only an empty one takes the dropped path.
        if (field.getText().isEmpty()) {
            field.setText(node.getPath());
        }
        // This is only valid while the operator is between, since only then does createEditor
        // build a PairEditor.
        PairEditor pair = (PairEditor) currentEditor;
        DocumentNode low = pair.getDocumentValue(), high = pair.getSecondValue();
        // The dropped value fills the chosen slot and the other slot keeps its value, both with
        // the dropped field's type. For example, a pair of 1 and 10 with 5 dropped as the second
        // becomes 1 and 5.
        createEditor(node.getFieldType(), first ? node.getValue() : low.getValue(), first ? high.getValue() : node.getValue());
        container.refreshAll();
    }

    /** Empties the field and sets the value back to the type's default. */
    void clearCurrent() {
        field.setText("");
        DocumentNode value = currentEditor.getDocumentValue();
        // The current type is kept, or STRING when the editor gives no value, and null is passed
        // for both values.
        createEditor(value == null ? FieldType.STRING : value.getFieldType(), null, null);
    }

    @Override
    Map.Entry<String, Object> toCondition() {
        String name = field.getText().trim();
        // A blank field name, an unchecked or disposed check box, or an invalid value leaves the
        // rule out of the filter.
        if (name.isEmpty() || getState() != TriState.TRUE || currentEditor.isInvalid()) {
            return null;
        }
        // The operator's index picks the MONGO entry, so ">=" at index 3 gives "$gte". With no
        // selection the index is -1, and max turns it into 0, which is "$eq".
        String op = MONGO[Math.max(0, operator.getSelectionIndex())];
        DocumentNode value = currentEditor.getDocumentValue();
        Object condition = switch (op) {
            // Equality uses the bare value, giving a: 5 rather than a: {"$eq": 5}.
            case "$eq" -> value.getValue();
            // Both exists operators share $exists, and the flag comes from the combo text, so "not
            // exists" gives {"$exists": false}.
            case "$exists" -> new Document(op, operator.getText().equals("exists"));
            // Both bounds are included: between 1 and 10 gives {"$gte": 1, "$lte": 10}.
            case "between" -> new Document("$gte", value.getValue()).append("$lte", ((PairEditor) currentEditor).getSecondValue().getValue());
            default -> new Document(op, value.getValue());
        };
        return new java.util.AbstractMap.SimpleEntry<>(name, condition);
    }

    @Override
    public RestorableState captureState() {
        FieldRuleNode node = new FieldRuleNode();
        node.setValue("field", field.getText());
        node.setValue("operator", operator.getText());
        node.setValue("active", active.getSelection());
        DocumentNode value = currentEditor.getDocumentValue();
        // When the editor gives no value, type and value stay out of the node, and the constructor
        // later falls back to STRING and null.
        if (value != null) {
            node.setValue("type", value.getFieldType());
            node.setValue("value", value.getValue());
        }
        // Only a between rule stores a second value.
        if (currentEditor instanceof PairEditor pair && pair.getSecondValue() != null) {
            node.setValue("second", pair.getSecondValue().getValue());
        }
        return node;
    }
}
