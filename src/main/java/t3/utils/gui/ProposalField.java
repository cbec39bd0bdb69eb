package t3.utils.gui;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.utils.gui.TextChangeListener;
import t3.utils.explorer.ExplorerNode;

/**
 * A text field that takes content proposals (attached to {@link #getTextControl()}); a
 * double-click hands the nodes of its source (e.g. the explorer's selection) to the selection
 * listener, where dragging from the explorer is not at hand.
 */
public class ProposalField extends Composite {

    private final Text text;
    private final Supplier<List<ExplorerNode>> source;
    private Consumer<List<ExplorerNode>> selectionListener;

    public ProposalField(Composite parent, Supplier<List<ExplorerNode>> source, int style) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        this.source = source;
        // The caller's style goes to the Text. FillLayout makes the Text fill this composite.
        this.text = new Text(this, style);
        text.addListener(SWT.MouseDoubleClick, e -> {
            // With no source, a double-click does nothing.
            final List<ExplorerNode> nodes = this.source == null ? null : this.source.get();
            // The listener runs only for a non-empty list; a missing listener or an empty
            // selection is ignored.
            if (selectionListener != null && nodes != null && !nodes.isEmpty()) {
                selectionListener.accept(nodes);
            }
        });
    }

    /** The trimmed text, or empty when there is none. */
    public Optional<String> findValue() {
        final String value = text.getText().trim();
        return value.isEmpty() ? Optional.empty() : Optional.of(value);
    }

    public void setText(String value) {
        // Null is shown as an empty field.
        text.setText(value == null ? "" : value);
    }

    public Text getTextControl() {
        return text;
    }

    /** Runs the listener on every change of the text. */
    public void addChangeListener(TextChangeListener listener) {
        // Each call adds another modify listener, and none can be removed.
        text.addModifyListener(e -> listener.textChanged());
    }

    public void setSelectionListener(Consumer<List<ExplorerNode>> listener) {
        this.selectionListener = listener;
    }
}
