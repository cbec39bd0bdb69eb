package t3.utils.settings;

import java.util.prefs.Preferences;

/**
 * The user's settings of the program, kept in the user's preferences.
 */
public final class AiSettingsAccess {

    private static final AiSettingsAccess INSTANCE = new AiSettingsAccess();

    private final Preferences preferences = Preferences.userRoot().node("/t3/eldanex/mongodb/app/settings");

    private AiSettingsAccess() {
    }

    public static AiSettingsAccess getInstance() {
        return INSTANCE;
    }

    /** Whether the user allows the online features (team sharing) at all; on unless switched off. */
    public boolean isEnabled() {
        return preferences.getBoolean("enabled", true);
    }
}
