package app.eldanex.gui;

import app.utils.Feature;
import app.utils.ToolKind;
import t3.utils.gui.icons.ToolbarIcon;

/**
 * One button of the global toolbar: its kind, the licensed feature it needs (null if none),
 * its icon and what it does when clicked (null for dropdown buttons, which handle it themselves).
 */
public class ToolEntry {
    private final ToolKind kind;
    private final Feature appFeature;
    private final ToolbarIcon icon;
    /**
     * Null for dropdown buttons, so callers must check it before running it.
     */
    private final Runnable action;

    /**
     * Values are stored as given without null checks; appFeature and action may be null as
     * described above.
     */
    public ToolEntry(final ToolKind kind, final Feature appFeature, final ToolbarIcon icon, final Runnable action) {
        this.kind = kind;
        this.appFeature = appFeature;
        this.icon = icon;
        this.action = action;
    }

    public ToolKind getKind() {
        return kind;
    }

    public Feature getAppFeature() {
        return appFeature;
    }

    public ToolbarIcon getIcon() {
        return icon;
    }

    public Runnable getAction() {
        return action;
    }
}
