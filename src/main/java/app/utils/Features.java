package app.utils;

/** Features asked for by name, each answered by the licence ({@link LicenseState}). */
public enum Features {
    TEAM_SHARING(Feature.TEAM_SHARING);

    private final Feature feature;

    Features(final Feature feature) {
        this.feature = feature;
    }

    public boolean isEnabled() {
        // The licence is asked on every call; nothing is kept here.
        return LicenseState.isAvailable(feature);
    }
}
