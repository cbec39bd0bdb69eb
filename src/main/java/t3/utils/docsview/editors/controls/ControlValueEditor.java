/*
 * Edits a value by choosing from a read-only drop-down holding true and false. The chosen text is
 * parsed into a result of the editor's type when asked for, and change listeners are added
 * straight to the combo.
 */
package t3.utils.docsview.editors.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import app.utils.document.FieldType;
import t3.utils.conversion.ResultBuilder;

/** A value picked from a list (true or false for a boolean). */
public class ControlValueEditor extends ValueEditor {

    private final FieldType type;
    private final Combo combo;

    public ControlValueEditor(Composite parent, FieldType type) {
        super(parent, SWT.NONE);
        this.type = type;
        combo = new Combo(this, SWT.READ_ONLY);
        combo.setItems("true", "false");
        // Starts on true rather than on an empty text.
        combo.select(0);
    }

    @Override
    public Combo getText() {
        return combo;
    }

    @Override
    public void setValue(Object value) {
        // SWT ignores setText on a read-only combo when the text matches no item, so a value that
        // formats to neither true nor false leaves the choice as it was.
        combo.setText(ResultBuilder.format(value));
    }

    public void setOnChange(ModifyListener onChange) {
        combo.addModifyListener(onChange);
    }

    @Override
    public ResultBuilder.Result currentResult() {
        return ResultBuilder.parse(type, combo.getText());
    }
}
