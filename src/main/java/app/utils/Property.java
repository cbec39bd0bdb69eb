package app.utils;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * A named, typed value of an owner object, read and written through a getter and a setter; the
 * field editors of app.utils.gui edit such properties.
 */
public class Property<T> {

    private final Class<T> type;
    private final BiConsumer<Object, T> setter;
    private final Function<Object, T> getter;
    private final String label;

    /**
     * The getter and setter take the owner as Object, so a wrong owner type fails only inside them
     * when called.
     */
    public Property(Class<T> type, BiConsumer<Object, T> setter, Function<Object, T> getter, String label) {
        this.type = type;
        this.setter = setter;
        this.getter = getter;
        this.label = label;
    }

    public Class<T> getType() {
        return type;
    }

    /** The property's value in the owner. */
    public T get(Object owner) {
        return getter.apply(owner);
    }

    /** Sets the property's value in the owner. */
    public void set(Object owner, T value) {
        // The value is not checked against type here; it goes straight to the setter.
        setter.accept(owner, value);
    }

    public String getLabel() {
        return label;
    }
}
