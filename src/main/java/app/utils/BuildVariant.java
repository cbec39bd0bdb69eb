package app.utils;

/**
 * Variants of the program's build. A variant is on only when its feature flag says so (policy or
 * the "3t.featureFlags" system property), which is off by default.
 */
public enum BuildVariant {
    ROBO(FeatureFlag.ROBO);

    private final FeatureFlag flag;

    BuildVariant(final FeatureFlag flag) {
        this.flag = flag;
    }

    public boolean isEnabled() {
        // The flag is asked on every call; nothing is kept here.
        return flag.isEnabled();
    }
}
