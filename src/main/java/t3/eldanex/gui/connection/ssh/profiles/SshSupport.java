package t3.eldanex.gui.connection.ssh.profiles;

import java.util.Optional;
import java.util.prefs.Preferences;

import t3.utils.settings.AiSettingsAccess;

/**
 * Reads and stores the saved SSH profile in the user's settings ("ssh.profile.host", ".port",
 * ".user").
 */
public final class SshSupport {

    private SshSupport() {
    }

    /** The saved profile, when one with a host is stored. */
    public static Optional<SshProfile> findProfile() {
        final Preferences p = AiSettingsAccess.getInstance().preferences();
        // An empty or missing host means no profile. This matches the page, which never saves one
        // without a host.
        final String host = p.get("ssh.profile.host", "");
        return host.isEmpty() ? Optional.empty()
                : Optional.of(new SshProfile(host, p.getInt("ssh.profile.port", 22), p.get("ssh.profile.user", "")));
    }

    public static void save(final SshProfile profile) {
        final Preferences p = AiSettingsAccess.getInstance().preferences();
        // Host and user must not be null, because Preferences.put rejects null values.
        p.put("ssh.profile.host", profile.getHost());
        p.putInt("ssh.profile.port", profile.getPort());
        p.put("ssh.profile.user", profile.getUser());
    }
}
