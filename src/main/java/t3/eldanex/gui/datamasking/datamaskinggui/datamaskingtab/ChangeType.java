package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * What changed in the field masking dialog, as told to the masking preview.
 */
public enum ChangeType {
    /** Another rule (data type) was selected. */
    TYPE_CHANGE,
    /** The technique or an option of the selected rule changed. */
    OPTION_CHANGE
}
