package t3.utils.gui.dialogs.messages;

import org.eclipse.swt.SWT;

/**
 * The kinds of message that {@link DialogManager} shows, each with the icon of its message box.
 */
public enum MessageType {
    INFO(SWT.ICON_INFORMATION, "Information"),
    /**
     * SUCCESS uses the same icon as INFO. Only its title differs.
     */
    SUCCESS(SWT.ICON_INFORMATION, "Done"),
    ERROR(SWT.ICON_ERROR, "Error");

    private final int icon;
    private final String title;

    MessageType(final int icon, final String title) {
        this.icon = icon;
        this.title = title;
    }

    /** The SWT icon style of the message box. */
    public int getIcon() {
        return icon;
    }

    /** The default title of the message box. */
    public String getTitle() {
        return title;
    }
}
