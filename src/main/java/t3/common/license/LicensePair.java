package t3.common.license;

/**
 * The licence in use and the one that the local stores alone give.
 */
public final class LicensePair {

    private final License activeLicense;
    private final License effectiveLicense;

    /**
     * Both licences are kept as given; no check is made on either.
     */
    public LicensePair(final License activeLicense, final License effectiveLicense) {
        this.activeLicense = activeLicense;
        this.effectiveLicense = effectiveLicense;
    }

    public License getActiveLicense() {
        return activeLicense;
    }

    public License getEffectiveLicense() {
        return effectiveLicense;
    }
}
