package t3.utils.gui;

import app.utils.Feature;

/**
 * Texts that tell the user from which edition a feature is available.
 */
public final class FeatureMessages {

    private FeatureMessages() {
    }

    /**
     * "Available from <edition>" for the feature; the place asking (e.g. "import-wizard") names where
     * the message is shown.
     */
    public static String featureMessage(Feature feature, String place) {
        // The text names the feature's minimum edition by its full name.
        return "Available from " + feature.minimumEnablingEdition().getFullAppName();
    }
}
