/*
 * Edits a value typed into a single-line bordered text field. The text is parsed into a result of
 * the editor's type each time currentResult is called.
 */
package t3.utils.docsview.editors.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.utils.document.FieldType;
import t3.utils.conversion.ResultBuilder;

/** A value typed as text and read as a value of the editor's type. */
public class TextValueEditor extends ValueEditor {

    private final FieldType type;
    private final Text text;

    public TextValueEditor(Composite parent, FieldType type) {
        super(parent, SWT.NONE);
        this.type = type;
        text = new Text(this, SWT.BORDER | SWT.SINGLE);
    }

    @Override
    public Text getText() {
        return text;
    }

    @Override
    public void setValue(Object value) {
        text.setText(ResultBuilder.format(value));
    }

    public void setOnChange(Runnable onChange) {
        // Wraps the Runnable in a Modify listener, which SWT fires on each edit and also when
        // setValue sets the text.
        text.addListener(SWT.Modify, e -> onChange.run());
    }

    @Override
    public ResultBuilder.Result currentResult() {
        return ResultBuilder.parse(type, text.getText());
    }
}
