package app.utils.gui;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A search field that filters a list: a text with a hint; its filter listeners run on each edit.
 */
public class FilterTextBox extends Composite {
    private final Text text;

    public FilterTextBox(Composite parent, String hint, int textStyle) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        text = new Text(this, SWT.BORDER | SWT.SINGLE | textStyle);
        text.setMessage(hint);
    }

    /** Runs the listener whenever the filter text changes. */
    public void addFilterListener(Runnable listener) {
        // Each call adds another listener, never removed; text set in code runs them too.
        text.addModifyListener(e -> listener.run());
    }

    /** The filter text, empty when none is typed. */
    public Optional<String> getFilter() {
        // Empty text gives empty; whitespace-only text counts as a filter.
        return text.getText().isEmpty() ? Optional.empty() : Optional.of(text.getText());
    }

    /** Empties the filter (the filter listeners run). */
    public void clearFilter() {
        // setText fires the modify listeners, so the filter runs again.
        text.setText("");
    }

    public Text getTextControl() {
        return text;
    }

    @Override
    public void setToolTipText(String tip) {
        super.setToolTipText(tip);
        text.setToolTipText(tip);
    }

    /** Key listeners listen on the text field. */
    @Override
    public void addKeyListener(KeyListener listener) {
        // The listener goes to the text field, where keys are typed; the composite itself gets
        // none.
        text.addKeyListener(listener);
    }

    @Override
    public boolean setFocus() {
        // Focus goes to the text so typing starts at once.
        return text.setFocus();
    }
}
