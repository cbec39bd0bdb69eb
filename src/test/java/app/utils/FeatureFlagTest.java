/*
 * Checks where feature flags get their state: a built-in default, then a featureFlags entry in
 * policy.properties under the app's directory, then the 3t.featureFlags system property, all
 * reread by FeatureFlag.init.
 */
package app.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class FeatureFlagTest {

    @Test
    void flagsComeFromTheirDefaultThePolicyAndTheSystemProperty() throws Exception {
        // These are the defaults, read before init sees any override.
        assertTrue(FeatureFlag.ITEM_ANNOTATIONS.isEnabled());
        assertFalse(FeatureFlag.ITEM_LABELS.isEnabled());
        assertFalse(FeatureFlag.SHAREABLE_TASKS.isEnabled());

        final Path policy = AppPaths.resolve("policy.properties");
        Files.createDirectories(policy.getParent());
        // Entries are comma-separated name=value pairs, and short aliases such as st and imsm are
        // accepted. Init still succeeds with an entry that has no value or a blank entry, and
        // value matching ignores case, as TRUE shows.
        Files.writeString(policy, "featureFlags=itemLabels=true,st=true,noValue\n");
        System.setProperty("3t.featureFlags", "st=false, ,imsm=TRUE");
        try {
            // init rereads both sources, so it has to run after the file and the property are in
            // place.
            FeatureFlag.init();
            assertTrue(FeatureFlag.ITEM_LABELS.isEnabled());
            // the system property wins over the policy
            assertFalse(FeatureFlag.SHAREABLE_TASKS.isEnabled());
            assertTrue(FeatureFlag.INTELLISHELL_MULTI_SCRIPT_MODE.isEnabled());
            // without a licence that holds it, team sharing stays off whatever the flags say
            assertFalse(FeatureFlag.TEAM_SHARING.isEnabled());
            // The overload taking false reports ITEM_ANNOTATIONS off, even though its default is
            // on.
            assertFalse(FeatureFlag.ITEM_ANNOTATIONS.isEnabled(false));
        } finally {
            // The file and the property are removed in finally so these overrides don't reach
            // later tests.
            Files.delete(policy);
            System.clearProperty("3t.featureFlags");
        }
    }
}
