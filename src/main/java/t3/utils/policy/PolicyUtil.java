package t3.utils.policy;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.pmw.tinylog.Logger;

import app.utils.AppPaths;

/**
 * The settings that an administrator lays down in the policy file, policy.properties in the data
 * folder. With no policy file the policy supplies nothing.
 */
public final class PolicyUtil {

    static final String POLICY_FILE = "policy.properties";

    private PolicyUtil() {
    }

    private static String get(final String key) {
        final Path file = AppPaths.resolve(POLICY_FILE);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        final Properties policy = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            policy.load(in);
        } catch (IOException e) {
            Logger.warn(e, "Unable to read the policy file " + file);
            return null;
        }
        return policy.getProperty(key);
    }

    public static String getEncryptedContent() {
        return get("encryptedContent");
    }

    public static String getKeyIv() {
        return get("keyIv");
    }

    /** Feature flags as comma separated key=value pairs, or null. */
    public static String getFeatureFlags() {
        return get("featureFlags");
    }

    public static boolean isAiHelperDisabled() {
        return Boolean.parseBoolean(get("aiHelperDisabled"));
    }

    public static boolean isAiHelperBlocked() {
        return isAiHelperDisabled();
    }

    /** Whether the administrator switched the update check off; null when the policy doesn't say. */
    public static Boolean isDisabledByAdmin() {
        final String value = get("updateCheckDisabled");
        return value == null ? null : Boolean.valueOf(value);
    }

    /** The same as {@link #isPasswordRevealDisabled()}. */
    public static boolean isRevealPasswordDisabled() {
        return isPasswordRevealDisabled();
    }

    /** Whether the administrator forbids showing typed passwords in clear text. */
    public static boolean isPasswordRevealDisabled() {
        return Boolean.parseBoolean(get("passwordRevealDisabled"));
    }

    public static boolean isTeamSharingDisabled() {
        return Boolean.parseBoolean(get("teamSharingDisabled"));
    }
}
