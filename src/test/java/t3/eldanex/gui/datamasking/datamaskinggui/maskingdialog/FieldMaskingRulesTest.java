/*
 * Checks which masking rules FieldMaskingDialog collects from its fields: in EDIT mode the first
 * rule of each data type met while walking fields and their rules in order, kept in first-seen
 * order, and in ADD mode none. Each dialog needs a live Shell, disposed at the end.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.FieldMaskData;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingRule;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTechnique;
import t3.utils.sqlexport.model.MongoDataType;
import t3.utils.sqlexport.model.ParentInfo;

/** The rules the field masking dialog (behind the DATA_MASKING gate) edits. */
class FieldMaskingRulesTest {

    @Test
    void editedFieldsShowTheFirstRuleOfEachTypeInTheirOrder() {
        final Shell shell = new Shell(Display.getDefault());
        try {
            final MaskingRule firstString = MaskingRule.create(MongoDataType.STRING, MaskingTechnique.MASK_ENTIRE_STRING, false);
            final MaskingRule number = MaskingRule.create(MongoDataType.INT32, MaskingTechnique.ADD_PERCENTAGE_TO_NUMBER, false);
            final MaskingRule laterString = MaskingRule.create(MongoDataType.STRING, MaskingTechnique.NULL_OUT, false);
            final MaskingRule date = MaskingRule.create(MongoDataType.DATE, MaskingTechnique.FIXED_DATE, false);
            final List<FieldMaskData> fields = List.of(
                    new FieldMaskData(new ParentInfo(null, "name", null), List.of(firstString, number)),
                    new FieldMaskData(new ParentInfo(null, "nick", null), List.of(laterString, date, number)));
            // Trace: name gives the STRING rule and the INT32 rule; in nick the NULL_OUT STRING
            // rule is skipped because STRING is taken, DATE is new, and the INT32 rule is already
            // present, giving firstString, number, date.
            assertEquals(List.of(firstString, number, date), new FieldMaskingDialog(shell, fields, DialogMode.EDIT).getRules());
            // each dialog judges its own fields: a second one over the same data gets the same rules
            assertEquals(List.of(firstString, number, date), new FieldMaskingDialog(shell, fields, DialogMode.EDIT).getRules());
            // ADD mode takes no rules from the given fields.
            assertEquals(List.of(), new FieldMaskingDialog(shell, fields, DialogMode.ADD).getRules());
        } finally {
            shell.dispose();
        }
    }
}
