package t3.utils.gui.components.panels;

import org.eclipse.swt.SWT;

/**
 * How much a notice matters; each level has its system icon.
 */
public enum NoticeLevel {
    /**
     * These SWT icon constants are passed to Display.getSystemImage by NoticePanel.
     */
    INFO(SWT.ICON_INFORMATION),
    WARNING(SWT.ICON_WARNING);

    private final int icon;

    NoticeLevel(final int icon) {
        this.icon = icon;
    }

    /** The SWT system image id of the level's icon. */
    public int getIcon() {
        return icon;
    }
}
