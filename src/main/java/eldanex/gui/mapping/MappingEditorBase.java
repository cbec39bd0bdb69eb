package eldanex.gui.mapping;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import t3.utils.sqlexport.mongomappings.TableElement;

/**
 * Base of the panels that edit the settings of one mapping: a description on top, then rows of
 * a label and a field. set() shows a mapping (load), save() writes the fields back to it.
 */
abstract class MappingEditorBase extends Composite {
    private final List<Runnable> changeListeners = new ArrayList<>();
    private TableElement mapping;

    MappingEditorBase(Composite parent, String description) {
        super(parent, SWT.NONE);
        // Two columns, a label and a field per row; the description spans both.
        setLayout(new GridLayout(2, false));
        Label text = new Label(this, SWT.WRAP);
        text.setText(description);
        GridData data = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
        // With SWT.WRAP, a width hint makes long descriptions wrap at 360 pixels instead of
        // widening the panel to one line.
        data.widthHint = 360;
        text.setLayoutData(data);
    }

    /** Lays out a row's label. */
    protected Control addLabel(Control label) {
        label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        return label;
    }

    /** Lays out a row's field (filling the row). */
    protected Control addField(Control field) {
        field.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return field;
    }

    /** The mapping shown. */
    protected TableElement get() {
        return mapping;
    }

    /** Shows the mapping's settings. */
    void set(TableElement mapping) {
        // Stored before load(), since subclasses read the mapping through get().
        this.mapping = mapping;
        load();
    }

    /** Writes the fields to another mapping (of the same kind). */
    void saveTo(TableElement other) {
        // save() writes to whatever get() returns, so the target is swapped in for the call only.
        TableElement shown = this.mapping;
        this.mapping = other;
        try {
            save();
        } finally {
            // Restored even when save() throws, so the panel keeps showing its own mapping.
            this.mapping = shown;
        }
    }

    void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    /** Tells the listeners that a field was changed. */
    protected void fireChanged() {
        // Listeners run in the order they were added.
        changeListeners.forEach(Runnable::run);
    }

    /** Fills the fields from the mapping. */
    protected abstract void load();

    /** Writes the fields to the mapping. */
    protected abstract void save();
}
