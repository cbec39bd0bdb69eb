package t3.utils.gui.theming;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * Applies the chosen theme (Light or Dark; System leaves the widgets alone) to every widget: each
 * new widget gets the theme's colours through its {@link ColorTheme}.
 */
public final class ThemeSupport {
    /** Widget data key of the widget's {@link WidgetTheme}. */
    public static final String THEME_KEY = "t3.theme";
    /** Widget data key of the per-widget state of the theme's properties. */
    public static final String STATE_KEY = "t3.theme.state";

    /**
     * The keys are the property names PropertyTheme.apply looks up; a widget property with no key
     * here keeps its colour.
     */
    static final Map<String, Integer> LIGHT = Map.of(
            "foreground", 0x000000, "background", 0xFFFFFF,
            "selectionForeground", 0xFFFFFF, "selectionBackground", 0x1463C8,
            "headerForeground", 0x000000, "headerBackground", 0xF2F2F2,
            "linkForeground", 0x1463C8);
    static final Map<String, Integer> DARK = Map.of(
            "foreground", 0xDCDCDC, "background", 0x2B2B2D,
            "selectionForeground", 0xFFFFFF, "selectionBackground", 0x2F65CA,
            "headerForeground", 0xDCDCDC, "headerBackground", 0x3A3A3D,
            "linkForeground", 0x6AA9FF);

    /** Decides which colour properties each widget gets. */
    private static final ThemeResolver RESOLVER = new ThemeResolver();

    private ThemeSupport() {
    }

    /** The colours (property name to 0xRRGGBB) of the settings' theme. */
    public static Map<String, Integer> palette(ThemeSettings settings) {
        return settings.isDarkTheme() ? DARK : LIGHT;
    }

    /**
     * Colours every widget created on the display from now on, when the current settings choose
     * Light or Dark. Returns whether the theme is applied.
     */
    public static boolean install(Display display) {
        ThemeSettings settings = ThemeSettings.current;
        // With the System theme no listener is added, so widgets keep their native colours.
        if (display == null || !settings.isEnabled()) {
            return false;
        }
        // The palette is fixed at install; a later change of ThemeSettings.current does not reach
        // widgets created afterwards.
        Map<String, Integer> palette = palette(settings);
        // SWT.Skin is sent for new widgets on the display (and on a reskin), so each widget gets
        // the palette as it is made.
        display.addListener(SWT.Skin, e -> apply(e.widget, palette));
        return true;
    }

    /** Sets the palette's colours on the widget, as far as its theme lets them. */
    public static void apply(Widget widget, Map<String, Integer> palette) {
        // A widget the resolver gives no theme is skipped; a SkippedTheme takes the palette and
        // does nothing.
        RESOLVER.resolve(widget).ifPresent(theme -> ((WidgetTheme) theme).apply(palette));
    }

    /** The widget's theme, decided by the {@link ThemeResolver} once and kept in the widget's data (null for a disposed widget). */
    public static WidgetTheme themeOf(Widget widget) {
        return (WidgetTheme) RESOLVER.resolve(widget).orElse(null);
    }

    /** Whether the widget has a theme that colours it. */
    public static boolean isThemed(Widget widget) {
        // Reads the widget's data without resolving, so a widget not yet resolved counts as
        // unthemed.
        return widget != null && !widget.isDisposed() && widget.getData(THEME_KEY) instanceof PropertyTheme;
    }
}
