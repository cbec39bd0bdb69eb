/*
 * Lists the ways trusted root certificates can be obtained, each with its own serialization
 * string. fromString maps a string back to a constant and falls back to FROM_OS for unknown or
 * null input, so parsing never fails.
 */
package t3.utils.ssl;

/**
 * Enumeration of modes of CA acquisition
 */
public enum RootCaSource {
    ACCEPT_ANY("RootCACert:accept_any"),
    FROM_FILE("RootCACert:from_file"),
    FROM_RESOURCE("RootCACert:from_resource"),
    FROM_OS("RootCACert:from_os"),;

    /**
     * Also the fallback in fromString.
     */
    public static final RootCaSource DEFAULT = FROM_OS;

    private final String serializationString;

    RootCaSource(String serializationString) {
        this.serializationString = serializationString;
    }

    @Override
    public String toString() {
        return serializationString;
    }

    public static RootCaSource fromString(String s) {
        for (RootCaSource value : values()) {
            if (value.serializationString.equals(s)) {
                return value;
            }
        }
        // null also lands here, since equals(null) is false.
        return DEFAULT;
    }

}
