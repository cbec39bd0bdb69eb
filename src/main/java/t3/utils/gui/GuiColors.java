package t3.utils.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

import t3.utils.gui.theming.Theme;

/**
 * Colours of document views: colours by RGB value and the colours of search-match highlights in
 * the current theme.
 */
public final class GuiColors {

    private GuiColors() {
    }

    public static Color getColor(RGB rgb) {
        // A new Color on each call.
        return new Color(rgb);
    }

    /** Text colour of a search match. */
    public static Color highlightForeground() {
        // Black is passed as the default when the theme has no entry.
        return Theme.getColor("search-highlight-foreground", new Color(0, 0, 0));
    }

    /** Background colour of a search match. */
    public static Color highlightBackground() {
        // Yellow is passed as the default when the theme has no entry.
        return Theme.getColor("search-highlight-background", new Color(255, 230, 80));
    }
}
