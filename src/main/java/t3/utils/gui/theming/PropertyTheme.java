package t3.utils.gui.theming;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Widget;

/**
 * A widget's theme made of named properties; it holds the widget weakly.
 */
abstract class PropertyTheme implements WidgetTheme {
    /**
     * Weak, so the theme never keeps the widget from being collected; get and set check for null.
     */
    protected final WeakReference<Widget> widgetRef;
    /** The properties by name, in the order given. */
    protected final Map<String, ThemeProperty> properties = new LinkedHashMap<>();

    protected PropertyTheme(Widget widget, List<ThemeProperty> list) {
        widgetRef = new WeakReference<>(widget);
        // A later property with the same name replaces the earlier one but keeps the first one's
        // place in the order.
        list.forEach(p -> properties.put(p.getName(), p));
    }

    /** The names of the properties, in order. */
    public Set<String> getPropertyNames() {
        return properties.keySet();
    }

    /** The property's value (0xRRGGBB), or null when the widget has no such property or is gone. */
    public Integer get(String name) {
        ThemeProperty p = properties.get(name);
        Widget w = widgetRef.get();
        return p == null || w == null ? null : p.get(w);
    }

    /** Sets the property (null restores the default); a property the widget lacks is ignored. */
    public void set(String name, Integer value) {
        ThemeProperty p = properties.get(name);
        Widget w = widgetRef.get();
        if (p != null && w != null) {
            p.set(w, value);
        }
    }

    @Override
    public void apply(Map<String, Integer> palette) {
        properties.keySet().forEach(name -> {
            // Properties the palette does not name are left as they are; a name mapped to null
            // restores that property's default.
            if (palette.containsKey(name)) {
                set(name, palette.get(name));
            }
        });
    }
}
