package t3.utils.gui.theming;

import org.eclipse.swt.widgets.Display;

/**
 * The look the program runs with: light or dark, following the system's choice at start.
 */
public final class ThemeSettings {
    /** The settings in force. */
    public static ThemeSettings current = new ThemeSettings(Display.isSystemDarkTheme());

    private final boolean darkTheme;

    public ThemeSettings(final boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    /** Whether tables and trees draw their lines and selection themselves, which the dark theme needs. */
    public boolean isCustomPainted() {
        return darkTheme;
    }
}
