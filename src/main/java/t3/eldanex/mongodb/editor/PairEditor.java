/*
 * Extends the typed value editor with a second editor for the upper bound, laid out beside the
 * first in a three-column grid. Each type change rebuilds the second editor and converts its last
 * value to the new type through the inherited value factory. A text editor's input is checked on
 * every change: the field is coloured and the pair marked invalid while the text does not parse.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.docsview.editors.EditorFactories;
import t3.utils.docsview.editors.controls.TextValueEditor;
import t3.utils.docsview.editors.controls.ValueEditor;
import t3.utils.widgets.GridLayoutBuilder;

/** The value part of a "between" rule: a lower and an upper value of one type. */
public class PairEditor extends TypedValueEditor {

    private ValueEditor second;
    private DocumentNode secondValue;
    private boolean secondError;

    PairEditor(Composite parent, RuleHost rule, FieldType type, Object low, Object high, ProjectionCallbacks callbacks) {
        // Only applyTypeAndValue sets second and secondValue, so they must exist once the super
        // constructor returns; a non-null high then replaces their copy of low.
        super(parent, rule, type, low, callbacks);
        if (high != null) {
            second.setValue(high);
            secondValue.setValue(high);
        }
    }

    @Override
    protected void createLayout() {
        setLayout(GridLayoutBuilder.create().setNumColumns(3).setEqualColumnWidths(false).setSpacing(5, 5).setMargins(0, 0).build());
    }

    @Override
    protected void applyTypeAndValue(FieldType type, Object value) {
        // Converted before super replaces this.value, so the upper value survives a type change;
        // on the first call there is no second value and high stays null.
        Object high = secondValue == null ? null : valueFactory.convert(secondValue.getFieldType(), secondValue.getValue(), type);
        super.applyTypeAndValue(type, value);
        if (second != null) {
            second.dispose();
        }
        FieldType shown = this.value.getFieldType();
        // Without a converted upper value the second editor starts as a copy of the lower one.
        secondValue = new DocumentNode("", shown, high == null ? this.value.getValue() : high);
        secondError = false;
        second = EditorFactories.create(shown, this);
        second.setValue(secondValue.getValue());
        second.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        if (second instanceof TextValueEditor text) {
            final org.eclipse.swt.graphics.Color background = text.getText().getBackground();
            text.setOnChange(() -> {
                // Only a result without an error message is written to secondValue, so it keeps
                // the last good value while the text is wrong.
                secondError = text.currentResult().getErrorMessage() != null;
                text.getText().setBackground(secondError ? t3.utils.gui.ColorUtil.errorBackground() : background);
                if (!secondError) {
                    secondValue.setValue(text.currentResult().getValue());
                }
                notifyChanged();
                changeListener.valueChanged();
            });
        }
        // The cast requires the owning rule to be a ShellQuery.
        EditorBinder.bind(second.getText(), (ShellQuery) parentRule);
    }

    @Override
    public boolean isInvalid() {
        // The pair is invalid when either bound fails to parse.
        return super.isInvalid() || secondError;
    }

    ValueEditor secondEditor() {
        return second;
    }

    DocumentNode getSecondValue() {
        return secondValue;
    }

    @Override
    protected void refreshContent() {
        layout(true, true);
    }
}
