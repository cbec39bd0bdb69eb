package app.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

import app.utils.Property;

/**
 * Base of the input fields that edit one {@link Property} of an owner object, which the container
 * supplies. The constructor creates the field's widgets ({@link #createControl}); {@link #activate}
 * shows the owner's value and {@link #saveValue} stores the entered one.
 */
public abstract class FieldEditor {

    private final Property target;
    private final Supplier container;

    protected FieldEditor(Composite parent, Property target, Supplier container) {
        this.target = target;
        this.container = container;
        // createControl runs before subclass field initialisers, so it must not rely on subclass
        // fields.
        createControl(parent);
    }

    protected abstract void createControl(Composite parent);

    /** Shows the owner's current value in the field. */
    public abstract void activate();

    /** Stores the field's value into the owner; throws when the entered value is invalid. */
    public abstract void saveValue();

    /** The owner's current value of the property. */
    @SuppressWarnings("unchecked")
    protected Object get() {
        // The owner is fetched on every call, so the container can switch owners between activate
        // and saveValue.
        return target.get(container.get());
    }

    @SuppressWarnings("unchecked")
    protected void storeValue(Object value) {
        target.set(container.get(), value);
    }
}
