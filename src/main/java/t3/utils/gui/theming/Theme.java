package t3.utils.gui.theming;

import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * The named colors of the light and dark themes; the colors of the theme in
 * {@link ThemeSettings#current} are handed out.
 */
public final class Theme {
    /**
     * Fixed maps; a name they lack gives null from get, which getColor passes on.
     */
    private static final Map<String, RGB> LIGHT = Map.of(
            "smooth-border", new RGB(203, 202, 203),
            "text", new RGB(0, 0, 0));
    private static final Map<String, RGB> DARK = Map.of(
            "smooth-border", new RGB(70, 70, 72),
            "text", new RGB(220, 220, 220));

    private Theme() {
    }

    /** The color of that name in the current theme, or null if the theme has none. */
    public static Color getColor(final String name) {
        // ThemeSettings.current is read on every call, so a later change of it affects colours
        // asked for afterwards.
        final RGB rgb = (ThemeSettings.current.isDarkTheme() ? DARK : LIGHT).get(name);
        // A new Color on each call.
        return rgb == null ? null : new Color(rgb);
    }

    /** The color of that name in the current theme, or the fallback if the theme has none. */
    public static Color getColor(final String name, final Color fallback) {
        final Color color = getColor(name);
        return color == null ? fallback : color;
    }

    /** The color of that name in the current theme, or the fallback RGB's color if the theme has none. */
    public static Color getColor(final String name, final RGB fallback) {
        final Color color = getColor(name);
        // When the theme lacks the name, fallback must not be null, or new Color throws.
        return color == null ? new Color(fallback) : color;
    }

    /** The theme's colour of the name, or null. */
    public static Color color(final String name) {
        return getColor(name);
    }

    /** The theme's colour of the name, or the fallback when the theme has none. */
    public static Color colorOr(final String name, final Color fallback) {
        return getColor(name, fallback);
    }

    /**
     * Same as getColor(name, fallback).
     */
    public static Color getColorWithFallback(final String name, final Color fallback) {
        return getColor(name, fallback);
    }

    public static Color getColorOrDefault(final String name, final Color fallback) {
        return getColor(name, fallback);
    }
}
