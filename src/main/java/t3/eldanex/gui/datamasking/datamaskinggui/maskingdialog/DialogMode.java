package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

/**
 * What the field masking dialog is opened for.
 */
public enum DialogMode {
    /** Rules for a field the user names. */
    ADD,
    /** Rules for a field below the given one; the user names it. */
    ADD_CHILD,
    /** The rules of the given fields. */
    EDIT
}
