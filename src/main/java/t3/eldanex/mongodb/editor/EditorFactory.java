package t3.eldanex.mongodb.editor;

import org.eclipse.swt.widgets.Composite;

import app.utils.document.FieldType;
import t3.utils.docsview.editors.controls.ValueEditor;

/** Makes the value editor of a type inside a typed value editor. */
public interface EditorFactory {

    /**
     * Builds the control for a value of the given type as a child of parent.
     */
    ValueEditor getEditor(FieldType type, Composite parent);
}
