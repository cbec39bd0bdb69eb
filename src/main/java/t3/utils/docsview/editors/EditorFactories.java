package t3.utils.docsview.editors;

import org.eclipse.swt.widgets.Composite;

import app.utils.document.FieldType;
import t3.utils.docsview.editors.controls.ControlValueEditor;
import t3.utils.docsview.editors.controls.TextValueEditor;
import t3.utils.docsview.editors.controls.ValueEditor;

/** Makes the value editor of a type: a true/false list for booleans, a text field otherwise. */
public final class EditorFactories {

    private EditorFactories() {
    }

    public static ValueEditor create(FieldType type, Composite parent) {
        // Only BOOLEAN gets a pick list. Every other type is typed as text and read by
        // ResultBuilder.parse with that type.
        return type == FieldType.BOOLEAN ? new ControlValueEditor(parent, type) : new TextValueEditor(parent, type);
    }
}
