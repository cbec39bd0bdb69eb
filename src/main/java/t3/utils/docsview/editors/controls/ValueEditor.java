package t3.utils.docsview.editors.controls;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.utils.conversion.ResultBuilder;

/** An input widget for one value of a fixed type. */
public abstract class ValueEditor extends Composite {

    protected ValueEditor(Composite parent, int style) {
        super(parent, style);
        // FillLayout makes the one child control fill the whole editor.
        setLayout(new FillLayout());
    }

    /** The control the value is typed or picked in. */
    public abstract Control getText();

    /**
     * Subclasses show the value in the text form from ResultBuilder.format.
     */
    public abstract void setValue(Object value);

    /** The value entered, or why the entry is not a value. */
    public abstract ResultBuilder.Result currentResult();
}
