package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.theming.Theme;

/**
 * Colors made from red, green and blue values, and the colors of common parts of the window.
 */
public final class ColorUtil {
    private ColorUtil() {
    }

    /** The color of the given red, green and blue values (0 to 255 each). */
    public static Color rgb(final int red, final int green, final int blue) {
        // A new Color on each call, unlike the system colours below, which belong to the display
        // and must not be disposed.
        return new Color(red, green, blue);
    }

    /** The color of the given RGB value. */
    public static Color getColor(final org.eclipse.swt.graphics.RGB rgb) {
        return new Color(rgb);
    }

    /** The background of a control while a drag hovers over it (the selection colour). */
    public static Color dropBackground() {
        return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
    }

    /** The background of an entry that is not valid (light red). */
    public static Color errorBackground() {
        // Light red.
        return rgb(255, 204, 204);
    }

    /** The text colour of a control while a drag hovers over it. */
    public static Color dropForeground() {
        return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
    }

    /** The colour with the alpha value (0 transparent to 255 opaque). */
    public static Color withAlpha(final Color color, final int alpha) {
        // Copies red, green and blue; only the alpha is new.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }

    /** The color of the labels of the global toolbar in the current theme. */
    public static Color toolBarForeground() {
        // The widget foreground is passed as the default for the theme's "text" colour.
        return Theme.getColor("text", Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
    }
}
