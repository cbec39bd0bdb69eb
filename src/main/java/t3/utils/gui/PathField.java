package t3.utils.gui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A file path input: a label, a text field and a "Browse..." button that opens a save dialog.
 * Each edit is passed to the change listener; built with {@link #create}.
 */
public class PathField extends Composite {
    private final Text text;
    private final Consumer<String> onChange;

    private PathField(Composite parent, Consumer<String> onChange, Supplier<String> label) {
        super(parent, SWT.NONE);
        this.onChange = onChange;
        // Three columns keep the label, text and button on one row. Zero margins line the row up
        // with the parent's other controls.
        final GridLayout layout = new GridLayout(3, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        // GridData needs a GridLayout in the parent.
        setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The label supplier is read once, when the field is built.
        new Label(this, SWT.NONE).setText(label.get());
        text = new Text(this, SWT.BORDER | SWT.SINGLE);
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 300;
        text.setLayoutData(data);
        // Every modification, including one from setValue or the dialog, reaches the change
        // listener through commit.
        text.addModifyListener(e -> commit());
        final Button browse = new Button(this, SWT.PUSH);
        browse.setText("Browse...");
        browse.addListener(SWT.Selection, e -> {
            final FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
            // With overwrite on, the save dialog asks before an existing file is chosen.
            dialog.setOverwrite(true);
            final String chosen = dialog.open();
            // The dialog gives null on cancel; the field then keeps its text.
            if (chosen != null) {
                setValue(chosen);
            }
        });
    }

    /** A builder for a path field in the parent that reports each edit to onChange. */
    public static Builder create(Composite parent, Consumer<String> onChange, Supplier<String> label) {
        return new Builder(parent, onChange, label);
    }

    public String getValue() {
        return text.getText();
    }

    /** Shows the path (and reports it as an edit). */
    public void setValue(String value) {
        text.setText(value == null ? "" : value);
    }

    /** Reports the current text to the change listener. */
    public void commit() {
        onChange.accept(text.getText());
    }

    /** Builds a {@link PathField}. */
    public static final class Builder {
        private final Composite parent;
        private final Consumer<String> onChange;
        private final Supplier<String> label;

        Builder(Composite parent, Consumer<String> onChange, Supplier<String> label) {
            this.parent = parent;
            this.onChange = onChange;
            this.label = label;
        }

        public PathField build() {
            return new PathField(parent, onChange, label);
        }
    }
}
