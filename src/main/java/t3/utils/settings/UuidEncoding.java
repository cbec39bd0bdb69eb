package t3.utils.settings;

/**
 * How the legacy UUID binary subtype (0x03) is read: the byte orders of the Java, .NET and Python
 * drivers.
 */
public enum UuidEncoding {
    JUUID, CSUUID, PYUUID;

    /** The short name shown for the encoding, e.g. "JUUID". */
    public String toShortString() {
        // Uses name(), so renaming a constant changes the text shown.
        return name();
    }
}
