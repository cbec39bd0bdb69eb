/*
 * Holds a rule's single typed value. It is built from a saved TypeInputNode plus the parent, rule
 * and callbacks taken from the arguments, and is saved back as a node of the same shape.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.widgets.Composite;

import app.utils.document.FieldType;
import t3.utils.state.Restorable;
import t3.utils.state.RestorableState;
import t3.utils.tabs.NamedArguments;

/** The value part of a rule that compares with one typed value. */
public class TypeEditor extends TypedValueEditor implements Restorable {

    TypeEditor(TypeInputNode node, NamedArguments args) {
        // A node without a FieldType under "type" gives a STRING editor.
        super((Composite) args.get("parent"), (RuleHost) args.get("rule"),
                node.getValue("type") instanceof FieldType type ? type : FieldType.STRING, node.getValue("value"),
                (ProjectionCallbacks) args.get("callbacks"));
    }

    @Override
    protected void refreshContent() {
        layout(true, true);
    }

    @Override
    public RestorableState captureState() {
        // This writes the same "type" and "value" keys the constructor reads.
        TypeInputNode node = new TypeInputNode();
        node.setValue("type", value.getFieldType());
        node.setValue("value", value.getValue());
        return node;
    }
}
