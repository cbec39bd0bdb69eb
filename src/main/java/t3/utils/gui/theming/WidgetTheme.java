package t3.utils.gui.theming;

import java.util.Map;

/**
 * The colours that the theming may read and write on one widget.
 */
public interface WidgetTheme {
    /** Sets each of the widget's colour properties that the palette (name to 0xRRGGBB) names. */
    void apply(Map<String, Integer> palette);

    /** The parent of the widget in the theming (null when there is none). */
    Object resolveParent();
}
