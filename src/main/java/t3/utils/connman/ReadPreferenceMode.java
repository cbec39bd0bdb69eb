package t3.utils.connman;

/**
 * The read preference modes of MongoDB, by the names the shell gives them.
 */
public enum ReadPreferenceMode {
    PRIMARY("primary"),
    PRIMARY_PREFERRED("primaryPreferred"),
    SECONDARY("secondary"),
    SECONDARY_PREFERRED("secondaryPreferred"),
    NEAREST("nearest");

    private final String name;

    ReadPreferenceMode(String name) {
        this.name = name;
    }

    /** The mode of the shell's name (case ignored); PRIMARY for null or an unknown name. */
    public static ReadPreferenceMode fromString(String name) {
        for (ReadPreferenceMode mode : values()) {
            // equalsIgnoreCase is false for null, so a null name falls through to PRIMARY.
            if (mode.name.equalsIgnoreCase(name)) {
                return mode;
            }
        }
        return PRIMARY;
    }

    @Override
    public String toString() {
        // Gives the shell's name, such as "secondaryPreferred", which fromString reads back to the
        // same mode.
        return name;
    }
}
