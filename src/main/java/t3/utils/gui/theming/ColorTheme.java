/*
 * Describes the colour properties an SWT widget exposes to theming, each as a named getter and
 * setter pair that passes colours as Integer values. The constructor picks the property list once,
 * from the widget's runtime class. ThemeResolver may then drop "foreground" or "background"
 * through removeProperty before the theme is used. Every getter and setter checks for disposal
 * first, so on a disposed widget a read gives null and a write does nothing. resolveParent reports
 * a parent only for a live Control.
 */
package t3.utils.gui.theming;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

import app.utils.TriConsumer;
import app.utils.PlatformUtil;
import t3.utils.swt.SwtUtils;

class ColorTheme extends PropertyTheme {
    public ColorTheme(Widget w) {
        // The list is built from w.getClass() rather than a declared type, so a subclass of Table
        // also gets the header properties that Table gets.
        super(w, buildProperties(w.getClass()));
    }

    private static ThemeProperty createSupplierProperty(String name, Supplier supplier, BiFunction getter, TriConsumer setter) {
        return ThemeProperty.of(name, w -> {
                    if (SwtUtils.isDisposed((Widget)w)) {
                        return null;
                    }
                    return SwtUtils.toInteger(SwtUtils.fromColor((Color)getter.apply((Widget)w, cachedValue((Widget)w, supplier))));
                },
                (w, c) -> {
                    if (SwtUtils.isDisposed((Widget)w)) {
                        return;
                    }
                    setter.accept((Widget)w, cachedValue((Widget)w, supplier), SwtUtils.toColor(SwtUtils.fromInteger((Integer)c)));
                });
    }

    // Per-widget value created once by the supplier and kept in the widget's data
    private static Object cachedValue(Widget w, Supplier supplier) {
        Object v = w.getData(ThemeSupport.STATE_KEY);
        if (v == null) {
            v = supplier.get();
            w.setData(ThemeSupport.STATE_KEY, v);
        }
        return v;
    }

    /**
     * Wraps a plain Color getter and setter. A read goes Color, then SwtUtils.fromColor, then
     * SwtUtils.toInteger, and a write runs the same chain in reverse, starting from the Integer.
     * If the widget is disposed, the getter returns null and the setter returns without calling
     * the wrapped setter.
     */
    private static ThemeProperty createFunctionProperty(String name, Function getter, BiConsumer setter) {
        return ThemeProperty.of(name, w -> {
                    if (SwtUtils.isDisposed((Widget)w)) {
                        return null;
                    }
                    return SwtUtils.toInteger(SwtUtils.fromColor((Color)getter.apply((Widget)w)));
                },
                (w, c) -> {
                    if (SwtUtils.isDisposed((Widget)w)) {
                        return;
                    }
                    setter.accept((Widget)w, SwtUtils.toColor(SwtUtils.fromInteger((Integer)c)));
                });
    }

    /**
     * Property names are fixed strings that ThemeResolver removes by name; renaming "foreground"
     * or "background" here breaks those removals. Selection colours are "selectionForeground" and
     * "selectionBackground".
     */
    private static List buildProperties(Class clazz) {
        List properties = new ArrayList<>();
        // A Control gets foreground and background unless it is a Combo off Windows or a TabFolder
        // on macOS. For example, a Combo on Linux gets neither and a TabFolder on macOS gets
        // neither, while a Combo on Windows gets both. The blocks below add type-specific colours
        // on top of these.
        if (Control.class.isAssignableFrom(clazz)
                && (!Combo.class.isAssignableFrom(clazz) || PlatformUtil.isWindows())
                && (!TabFolder.class.isAssignableFrom(clazz) || !PlatformUtil.isMac())
        ) {
            properties.add(createFunctionProperty("foreground", w -> ((Control) w).getForeground(), (w, v) -> ((Control)w).setForeground((Color) v)));
            properties.add(createFunctionProperty("background", w -> ((Control) w).getBackground(), (w, v) -> ((Control)w).setBackground((Color) v)));
        }
        // Each check is independent, so one class can collect properties from several blocks.
        // Table and Tree use the same names "headerForeground" and "headerBackground", and
        // CTabFolder and StyledText share the selection names.
        if (CTabFolder.class.isAssignableFrom(clazz)) {
            properties.add(createFunctionProperty("selectionForeground", w -> ((CTabFolder) w).getSelectionForeground(), (w, v) -> ((CTabFolder)w).setSelectionForeground((Color) v)));
            properties.add(createFunctionProperty("selectionBackground", w -> ((CTabFolder) w).getSelectionBackground(), (w, v) -> ((CTabFolder)w).setSelectionBackground((Color) v)));
        }
        if (Table.class.isAssignableFrom(clazz)) {
            properties.add(createFunctionProperty("headerForeground", w -> ((Table) w).getHeaderForeground(), (w, v) -> ((Table)w).setHeaderForeground((Color) v)));
            properties.add(createFunctionProperty("headerBackground", w -> ((Table) w).getHeaderBackground(), (w, v) -> ((Table)w).setHeaderBackground((Color) v)));
        }
        if (Tree.class.isAssignableFrom(clazz)) {
            properties.add(createFunctionProperty("headerForeground", w -> ((Tree) w).getHeaderForeground(), (w, v) -> ((Tree)w).setHeaderForeground((Color) v)));
            properties.add(createFunctionProperty("headerBackground", w -> ((Tree) w).getHeaderBackground(), (w, v) -> ((Tree)w).setHeaderBackground((Color) v)));
        }
        if (StyledText.class.isAssignableFrom(clazz)) {
            properties.add(createFunctionProperty("selectionForeground", w -> ((StyledText) w).getSelectionForeground(), (w, v) -> ((StyledText)w).setSelectionForeground((Color) v)));
            properties.add(createFunctionProperty("selectionBackground", w -> ((StyledText) w).getSelectionBackground(), (w, v) -> ((StyledText)w).setSelectionBackground((Color) v)));
        }
        if (Link.class.isAssignableFrom(clazz)) {
            properties.add(createFunctionProperty("linkForeground", w -> ((Link) w).getLinkForeground(), (w, v) -> ((Link)w).setLinkForeground((Color) v)));
        }
        return properties;
    }

    @Override
    public Object resolveParent() {
        // Only a live Control reports a parent, the Composite returned by getParent(). Any other
        // widget, a disposed Control or an empty reference yields null.
        Object w = widgetRef.get();
        if (w instanceof Control) {
            Control c = (Control)w;
            if (SwtUtils.isDisposed(c)) {
                return null;
            }
            return c.getParent();
        }
        return null;
    }

    /**
     * ThemeResolver.createTheme calls this right after construction to drop a colour by its exact
     * name. The removal acts on the properties collection inherited from PropertyTheme.
     */
    public void removeProperty(String name) {
        properties.remove(name);
    }
}
