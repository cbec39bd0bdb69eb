/*
 * A named colour property of a widget, kept as a pair of untyped functions that read and write it
 * on whatever widget object they are given.
 */
package t3.utils.gui.theming;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * One named colour property of a widget (value 0xRRGGBB, or null), with how to read and write it.
 */
public final class ThemeProperty {
    private final String name;
    private final Function<Object, Object> getter;
    private final BiConsumer<Object, Object> setter;

    private ThemeProperty(String name, Function<Object, Object> getter, BiConsumer<Object, Object> setter) {
        this.name = name;
        this.getter = getter;
        this.setter = setter;
    }

    public static ThemeProperty of(String name, Function<Object, Object> getter, BiConsumer<Object, Object> setter) {
        return new ThemeProperty(name, getter, setter);
    }

    public String getName() {
        return name;
    }

    public Integer get(Object widget) {
        // The getter's result is cast, so a getter returning anything but an Integer or null
        // throws ClassCastException here.
        return (Integer) getter.apply(widget);
    }

    public void set(Object widget, Integer value) {
        setter.accept(widget, value);
    }
}
