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
    private final List<T> values;
    private final List<Consumer<T>> listeners = new ArrayList<>();

    public ComboField(Composite parent, List<T> values, T selected, Function<T, String> text) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        this.values = new ArrayList<>(values);
        combo = new Combo(this, SWT.READ_ONLY | SWT.DROP_DOWN);
        for (T value : this.values) {
            combo.add(text.apply(value));
        }
        combo.select(Math.max(0, this.values.indexOf(selected)));
        combo.addListener(SWT.Selection, e -> listeners.forEach(l -> l.accept(getSelectedValue())));
    }

    /** The chosen value (null when the combo is empty). */
    public T getSelectedValue() {
        int index = combo.getSelectionIndex();
        return index < 0 ? null : values.get(index);
    }

    public void setSelectedValue(T value) {
        combo.select(values.indexOf(value));
    }

    public void addChangeListener(Consumer<T> listener) {
        listeners.add(listener);
    }

    public Combo getCombo() {
        return combo;
    }
}
