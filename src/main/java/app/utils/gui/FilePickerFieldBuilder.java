package app.utils.gui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

/**
 * Builds a {@link FilePickerField}. By default the text is editable, has no tooltip and every
 * modification is committed; with commit on Enter and/or on focus loss only those commit.
 */
public final class FilePickerFieldBuilder {
    private final Composite parent;
    private final Consumer<String> onTextChange;
    private final Supplier chooser;
    private boolean readOnly;
    private boolean tooltip;
    private boolean commitOnEnter;
    private boolean commitOnFocusLost;

    /**
     * All options start off: editable, no tooltip, every modification committed.
     */
    FilePickerFieldBuilder(Composite parent, Consumer<String> onTextChange, Supplier chooser) {
        this.parent = parent;
        this.onTextChange = onTextChange;
        this.chooser = chooser;
    }

    /** Read-only text: a click into it opens the picker. */
    public FilePickerFieldBuilder readOnly(boolean readOnly) {
        this.readOnly = readOnly;
        return this;
    }

    /** Shows the full text as the tooltip. */
    public FilePickerFieldBuilder tooltip(boolean tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    /**
     * With either commit option on, plain typing no longer commits; only Enter and/or focus loss
     * do.
     */
    public FilePickerFieldBuilder commitOnEnter(boolean commitOnEnter) {
        this.commitOnEnter = commitOnEnter;
        return this;
    }

    public FilePickerFieldBuilder commitOnFocusLost(boolean commitOnFocusLost) {
        this.commitOnFocusLost = commitOnFocusLost;
        return this;
    }

    public FilePickerField build() {
        // Only the values at build time count, whatever order they were set in; each build makes a
        // new field.
        return new FilePickerField(parent, onTextChange, chooser, readOnly, tooltip, commitOnEnter, commitOnFocusLost);
    }
}
