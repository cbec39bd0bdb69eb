package t3.utils.settings;

/**
 * Keys of user settings read through {@link AiSettingsAccess#getValue(AiSetting)}.
 */
public enum AiSetting {
    /** Which global toolbar layout the user has; "B" also shows the support links in the Help menu. */
    GlobalToolbar
}
