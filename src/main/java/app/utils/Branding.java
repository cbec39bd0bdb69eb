package app.utils;

/**
 * The brandings the program can be built with; a branding changes icons, labels and what the
 * main window offers.
 */
public enum Branding {
    /** The reduced, free variant of the program, switched on by the feature flag of the same name. */
    ROBO(FeatureFlag.ROBO);

    private final FeatureFlag flag;

    Branding(final FeatureFlag flag) {
        this.flag = flag;
    }

    public boolean isEnabled() {
        // The flag is asked on every call; nothing is kept here.
        return flag.isEnabled();
    }
}
