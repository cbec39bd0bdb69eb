package app.utils.settings;

/**
 * The name by which FontManager reaches the user's settings: hands out the one settings store,
 * {@link t3.utils.settings.AiSettingsAccess}.
 */
public final class AiSettingsAccess {

    private AiSettingsAccess() {
    }

    /**
     * Each call forwards, so callers of either class get what that getInstance returns.
     */
    public static t3.utils.settings.AiSettingsAccess getInstance() {
        return t3.utils.settings.AiSettingsAccess.getInstance();
    }
}
