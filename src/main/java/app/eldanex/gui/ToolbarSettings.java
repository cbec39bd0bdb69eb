package app.eldanex.gui;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.eclipse.swt.widgets.Display;

import t3.utils.settings.AiSettingsAccess;

/**
 * The user's choices for the global toolbar: icon size and whether labels are shown. Each change
 * is written at once to the user's settings (the keys that {@link AiSettingsAccess#iconSizeValue()}
 * and {@link AiSettingsAccess#isLabelsShown()} read), so it is kept across a restart.
 */
public final class ToolbarSettings {
    static final String ICON_SIZE_KEY = "toolbar.iconSize";
    static final String LABELS_SHOWN_KEY = "toolbar.labelsShown";

    public static IconSize iconSize = IconSize.LARGE_ICONS;
    public static boolean labelsShown = true;

    private ToolbarSettings() {
    }

    public static void setIconSize(final IconSize size) {
        iconSize = size;
        // The branded variant's size is fixed by the branding, not chosen by the user.
        if (size != IconSize.ROBO_ICONS) {
            store().putInt(ICON_SIZE_KEY, size.getSize());
            flush();
        }
    }

    public static void setLabelsShown(final boolean shown) {
        labelsShown = shown;
        // Stored as chosen even while labels are forced; areLabelsShown applies the forcing on
        // reading.
        store().putBoolean(LABELS_SHOWN_KEY, shown);
        flush();
    }

    /** Labels must be shown when there are no icons, or the buttons would be empty. */
    public static boolean labelsForced() {
        return iconSize == IconSize.NO_ICONS;
    }

    /** Icons must be shown when labels are hidden, or the buttons would be empty. */
    public static boolean iconsForced() {
        return !labelsShown;
    }

    public static boolean areLabelsShown() {
        return labelsShown || labelsForced();
    }

    /** The height of the toolbar in pixels for the current icon size and labels. */
    public static int heightHint() {
        // For example, 32-pixel icons with labels give 32 + 18 + 10 = 60 pixels, and 90 at 144
        // DPI.
        final int labelHeight = areLabelsShown() ? 18 : 0;
        final int height = iconSize.getSize() + labelHeight + 10;
        // Without a display on the calling thread, the height is returned unscaled at 96 DPI.
        final Display display = Display.getCurrent();
        return display == null ? height : Math.round(height * display.getDPI().y / 96f);
    }

    private static Preferences store() {
        return AiSettingsAccess.instance().preferences();
    }

    private static void flush() {
        // Flushed right away, so the choice survives if the program ends before any later flush.
        try {
            store().flush();
        } catch (BackingStoreException ignored) {
            // The value stays in memory and is written when the preferences are flushed next.
        }
    }
}
