package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingRule;

/**
 * What the masking preview shows: the rule being edited, with its current options.
 */
public interface PreviewContext {

    /** The rule being edited, or null when none is selected. */
    MaskingRule getPreviewRule();
}
