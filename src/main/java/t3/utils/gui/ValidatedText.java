package t3.utils.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/** A one-line text field whose listeners are told of every change of its text. */
public class ValidatedText extends Composite {

    private final Text text;
    private final List<Runnable> listeners = new ArrayList<>();

    public ValidatedText(final Composite parent, final String initial) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        text = new Text(this, SWT.BORDER | SWT.SINGLE);
        // The initial text is set before the Modify listener is added, so no listener hears it.
        text.setText(initial == null ? "" : initial);
        // Listeners run in the order added, on every change, including setText.
        text.addListener(SWT.Modify, e -> listeners.forEach(Runnable::run));
    }

    public void setText(final String value) {
        text.setText(value == null ? "" : value);
    }

    /** The text, or empty when the field is disposed. */
    public Optional<String> findText() {
        // getText would fail on a disposed widget, so an empty result is returned instead.
        return text.isDisposed() ? Optional.empty() : Optional.of(text.getText());
    }

    public void addTextChangeListener(final Runnable listener) {
        listeners.add(listener);
    }
}
