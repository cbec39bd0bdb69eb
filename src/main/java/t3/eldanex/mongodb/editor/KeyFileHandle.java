package t3.eldanex.mongodb.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.document.FieldType;

/** A type picked in a value editor's type menu: the value is converted to that type. */
class KeyFileHandle extends SelectionAdapter {
    final TypedValueEditor editor;
    final FieldType type;
    final ProjectionCallbacks callbacks;

    KeyFileHandle(TypedValueEditor editor, FieldType type, ProjectionCallbacks callbacks) {
        this.editor = editor;
        this.type = type;
        this.callbacks = callbacks;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The value is converted first, so the listeners and the builder see it in the new type.
        editor.changeType(type);
        editor.notifyChanged();
        callbacks.valueChanged();
    }
}
