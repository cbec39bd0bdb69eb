package t3.utils.gui.theming;

import org.eclipse.swt.widgets.Display;

/**
 * The look the program runs with: light or dark, following the system's choice at start.
 */
public final class ThemeSettings {
    /** The settings in force: the theme setting (System, Light or Dark) read at start. */
    public static ThemeSettings current = fromSetting(t3.utils.settings.AiSettingsAccess.getInstance().getTheme());

    /** The same settings in force, by the name other callers use. */
    public static final ThemeSettings INSTANCE = current;

    private boolean nativeTheme;

    /** The settings for a theme setting: "Light", "Dark", or anything else for the system's own look. */
    public static ThemeSettings fromSetting(final String theme) {
        // Only the exact strings "Light" and "Dark" count; null, "System" or any other value means
        // the system theme.
        final boolean system = !"Light".equals(theme) && !"Dark".equals(theme);
        // For the system theme, darkness follows the system's choice at this moment and is not
        // read again.
        final ThemeSettings settings = new ThemeSettings(system ? Display.isSystemDarkTheme() : "Dark".equals(theme));
        // Set after construction because the constructor takes only darkness; settings made with
        // new ThemeSettings(...) keep nativeTheme false and so count as enabled.
        settings.nativeTheme = system;
        return settings;
    }

    /** Whether the widgets keep the system's own colours (the System theme). */
    public boolean isNativeTheme() {
        return nativeTheme;
    }

    /** Whether the program colours the widgets itself (Light or Dark chosen). */
    public boolean isEnabled() {
        return !nativeTheme;
    }

    public boolean isThemed() {
        return isEnabled();
    }

    public boolean isDark() {
        return darkTheme;
    }

    /** The embedded browser is shown only once its page is styled, so a dark theme never flashes white. */
    public boolean hideBrowserUntilLoaded() {
        return darkTheme;
    }

    /** The Quickstart page takes the operating system's fonts. */
    public boolean useOsStyling() {
        return true;
    }

    /** CSS colours of the current theme for embedded pages. */
    public String getStyling() {
        // Keep these in step with ThemeSupport's palettes: the dark background #2b2b2d is DARK's
        // 0x2B2B2D, the light foreground #000000 is LIGHT's 0x000000.
        return darkTheme
                ? ":root { --background: #2b2b2d; --foreground: #dcdcdc; --accent: #6aa9ff; --panel: #3a3a3d; }"
                : ":root { --background: #ffffff; --foreground: #000000; --accent: #1463c8; --panel: #f2f2f2; }";
    }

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
