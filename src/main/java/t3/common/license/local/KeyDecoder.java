package t3.common.license.local;

/**
 * Stands where the decoder of the policy's hidden licence key would be. The hidden content is
 * not decoded here: this decodes nothing and gives no key.
 */
public final class KeyDecoder {

    private KeyDecoder() {
    }

    /**
     * Always returns null, for any input, null included.
     */
    public static String decode(final String encoded) {
        return null;
    }
}
