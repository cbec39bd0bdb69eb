package app.eldanex.gui;

import java.util.Arrays;

/**
 * The sizes of the global toolbar's icons, in pixels; NO_ICONS shows labels only.
 */
public enum IconSize {
    LARGE_ICONS(32),
    SMALL_ICONS(16),
    NO_ICONS(0),
    ROBO_ICONS(24);

    private final int size;

    IconSize(final int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    /** The icon size of the given number of pixels, as stored in the settings; LARGE_ICONS if none has it. */
    public static IconSize fromInt(final int size) {
        // Unmatched values fall back to LARGE_ICONS, e.g. a stored 20 gives LARGE_ICONS. 0 matches
        // NO_ICONS and is not a fallback.
        return Arrays.stream(values()).filter(s -> s.size == size).findFirst().orElse(LARGE_ICONS);
    }
}
