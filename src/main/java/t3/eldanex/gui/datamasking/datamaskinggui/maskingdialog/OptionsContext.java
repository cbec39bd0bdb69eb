package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ChangeType;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingPreview;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingRule;

/**
 * Ties the option panels of a field masking dialog to its preview: the preview shows the selected
 * rule, and each change of a rule or its options refreshes it.
 */
class OptionsContext implements PreviewContext {

    private final FieldMaskingDialog dialog;
    /**
     * Null until setPreview is called; changes made before then refresh nothing.
     */
    private MaskingPreview preview;

    OptionsContext(FieldMaskingDialog dialog) {
        this.dialog = dialog;
    }

    void setPreview(MaskingPreview preview) {
        this.preview = preview;
    }

    @Override
    public MaskingRule getPreviewRule() {
        // Reads the dialog's selection at each call, so the preview follows the selected rule.
        return dialog.getSelectedRule();
    }

    /** Tells of a change (what changed, and the panel or rule it came from); refreshes the preview. */
    void fireChange(ChangeType type, Object source) {
        if (preview != null) {
            preview.refresh();
        }
    }
}
