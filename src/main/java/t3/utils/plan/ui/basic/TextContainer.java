/*
 * Holds the read-only text widget the text visitor writes the plan into; without a parent panel no
 * widget is made and writes and dispose do nothing.
 */
package t3.utils.plan.ui.basic;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.plan.ui.WidgetContainer;

/**
 * Shows the plan as read-only text in the panel (no widget without a panel).
 */
public class TextContainer extends WidgetContainer {

    private final Text text;

    public TextContainer(Composite parent) {
        super(parent);
        // A null parent leaves the field null, which both methods below test before touching it.
        text = parent == null ? null : new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
    }

    public void setText(String value) {
        // Skipping a disposed widget keeps a late write after the panel has closed from throwing.
        if (text != null && !text.isDisposed()) {
            text.setText(value);
        }
    }

    @Override
    public void dispose() {
        // Only the text widget is released here.
        if (text != null) {
            text.dispose();
        }
    }
}
