/*
 * Shows a fixed "(no value)" label as the value part of a rule and yields no document value. Its
 * captured state is a new NoValueInputNode, so nothing from the editor needs storing to restore
 * it.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.document.DocumentNode;
import t3.utils.state.Restorable;
import t3.utils.state.RestorableState;
import t3.utils.tabs.NamedArguments;

/** The value part of a rule whose operator takes no value (exists, does not exist). */
public class NoValueEditor extends EditorComposite implements Restorable {

    NoValueEditor(NoValueInputNode node, NamedArguments args) {
        // The parent comes from the named arguments under the key "parent".
        super((Composite) args.get("parent"), SWT.NONE);
        setLayout(new org.eclipse.swt.layout.FillLayout());
        new Label(this, SWT.NONE).setText("(no value)");
    }

    @Override
    public DocumentNode getDocumentValue() {
        // Callers get null, not an empty node, for a rule without a value.
        return null;
    }

    @Override
    public RestorableState captureState() {
        return new NoValueInputNode();
    }
}
