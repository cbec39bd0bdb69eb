package t3.utils.settings;

import java.util.prefs.BackingStoreException;

import org.pmw.tinylog.Logger;

/**
 * The user's start-up preferences, kept in the same store as {@link AiSettingsAccess}: the
 * Quickstart switch here is the one that {@link AiSettingsAccess#isQuickstartEnabled()} reads.
 */
public final class UserPreferences {

    /**
     * This class holds no state of its own; every call goes through to AiSettingsAccess.
     */
    private static final UserPreferences INSTANCE = new UserPreferences();

    private UserPreferences() {
    }

    public static UserPreferences get() {
        return INSTANCE;
    }

    /** Whether the Quickstart tab opens when the program starts. */
    public boolean isShowQuickstart() {
        return AiSettingsAccess.getInstance().isQuickstartEnabled();
    }

    public void setShowQuickstart(final boolean show) {
        AiSettingsAccess.getInstance().setQuickstartEnabled(show);
    }

    /** Writes the preferences to the user's store at once. */
    public void save() {
        try {
            // A failed flush is only logged. Callers never see it, and the change may stay
            // unsaved.
            AiSettingsAccess.getInstance().preferences().flush();
        } catch (BackingStoreException e) {
            Logger.error(e, "Unable to save the preferences.");
        }
    }
}
