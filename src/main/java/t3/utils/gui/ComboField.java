package t3.utils.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * A read-only combo of values shown by a text function; change listeners get the chosen value.
 */
public class ComboField<T> extends Composite {
    private final Combo combo;
    /**
     * Kept in step with the combo's items: item i shows values.get(i).
     */
    private final List<T> values = new ArrayList<>();
    private final List<Consumer<T>> listeners = new ArrayList<>();
    private final Function<T, String> text;

    public ComboField(Composite parent, List<T> values, T selected, Function<T, String> text) {
        this(parent, text);
        setItems(values, selected);
    }

    /** An empty combo; setItems fills it. */
    public ComboField(Composite parent, Function<T, String> text) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        this.text = text;
        combo = new Combo(this, SWT.READ_ONLY | SWT.DROP_DOWN);
        // SWT sends Selection only on user choice, so setItems and setSelectedValue do not notify
        // listeners.
        combo.addListener(SWT.Selection, e -> listeners.forEach(l -> l.accept(getSelectedValue())));
    }

    /** Replaces the values and selects one (the first when it is not among them). */
    public void setItems(List<T> items, T selected) {
        values.clear();
        values.addAll(items);
        combo.removeAll();
        for (T value : values) {
            combo.add(text.apply(value));
        }
        // A value not in the list gives -1 and so the first item; on an empty list SWT ignores the
        // index.
        combo.select(Math.max(0, values.indexOf(selected)));
    }

    /** The same as {@link #getSelectedValue()}. */
    public T getSelectedItem() {
        return getSelectedValue();
    }

    /** The same as {@link #setSelectedValue}. */
    public void setSelectedItem(T value) {
        setSelectedValue(value);
    }

    /** The same as {@link #addChangeListener}. */
    public void onSelectionChanged(Consumer<T> listener) {
        addChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enables or disables both the composite and the combo.
        combo.setEnabled(enabled);
    }

    /** The chosen value (null when the combo is empty). */
    public T getSelectedValue() {
        int index = combo.getSelectionIndex();
        // -1 means nothing is chosen.
        return index < 0 ? null : values.get(index);
    }

    public void setSelectedValue(T value) {
        // A value not in the list gives -1, which SWT ignores, so the selection stays as it was.
        combo.select(values.indexOf(value));
    }

    public void addChangeListener(Consumer<T> listener) {
        listeners.add(listener);
    }

    /** As {@link #getSelectedValue()}. */
    public T getSelected() {
        return getSelectedValue();
    }

    /** As {@link #addChangeListener}. */
    public void onSelect(Consumer<T> listener) {
        addChangeListener(listener);
    }

    /** As {@link #addChangeListener}. */
    public void addSelectionListener(Consumer<T> listener) {
        addChangeListener(listener);
    }

    public Combo getCombo() {
        return combo;
    }
}
