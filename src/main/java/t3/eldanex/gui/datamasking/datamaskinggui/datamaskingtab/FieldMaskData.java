package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.List;

import t3.utils.sqlexport.model.ParentInfo;

/**
 * A field of the masked collection with its masking rules (one per data type), as the field
 * masking dialog edits them; the node is the field's schema node.
 */
public class FieldMaskData {

    private final ParentInfo field;
    private final List<MaskingRule> rules;

    public FieldMaskData(ParentInfo field, List<MaskingRule> rules) {
        this.field = field;
        // The rules are copied into a new list, so the dialog can add or remove rules without
        // changing the caller's list.
        this.rules = new ArrayList<>(rules);
    }

    public ParentInfo getField() {
        return field;
    }

    /** The field's schema node (tells whether it holds embedded documents). */
    public ParentInfo getNode() {
        // Returns the same object as getField.
        return field;
    }

    public List<MaskingRule> getRules() {
        return rules;
    }
}
