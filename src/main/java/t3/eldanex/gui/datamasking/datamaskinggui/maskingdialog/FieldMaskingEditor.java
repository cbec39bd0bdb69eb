package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingUnit;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.FieldMaskData;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingRule;
import t3.utils.gui.dialogs.ChoiceResult;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.sqlexport.model.ParentInfo;

/**
 * Edits the masking rules of the fields of a data masking unit in the {@link FieldMaskingDialog}:
 * the rules of a field it has, or those of a new field the user names.
 */
public final class FieldMaskingEditor {

    private FieldMaskingEditor() {
    }

    /**
     * Asks which field to edit (one of the unit's, or a new one) and edits its rules; true when
     * the unit was changed.
     */
    public static boolean editUnit(Shell shell, DataMaskingUnit unit) {
        final List<String> fields = new ArrayList<>(unit.getFieldRules().keySet());
        // With no fields yet there is nothing to choose, so the dialog opens for a new field.
        if (fields.isEmpty()) {
            return editField(shell, unit, null);
        }
        final List<String> choices = new ArrayList<>(fields);
        // The extra choice comes last, so its index equals fields.size() and maps to a new field.
        choices.add("A new field");
        final ChoiceResult choice = MessageDialogs.showChoice(shell, "Data Masking",
                "Masking rules of " + unit.getSourceDatabase() + "." + unit.getSourceCollection() + ": which field do you wish to edit?",
                0, new String[] {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0, "",
                choices.toArray(new String[0]), 0);
        // Any button but OK leaves the unit unchanged.
        if (choice.buttonIndex != 0) {
            return false;
        }
        return editField(shell, unit, choice.choiceIndex < fields.size() ? fields.get(choice.choiceIndex) : null);
    }

    /**
     * Edits the rules of the unit's field, or (field null) those of a new field the user names;
     * true when the user confirmed. A field left without rules is taken out of the unit.
     */
    public static boolean editField(Shell shell, DataMaskingUnit unit, String field) {
        final List<FieldMaskData> data = new ArrayList<>();
        if (field != null) {
            // The dialog works on copies of the rules, so cancelling leaves the unit's rules as
            // they were.
            data.add(new FieldMaskData(new ParentInfo(null, field, null), unit.getFieldRules().getOrDefault(field, List.of())
                    .stream().map(MaskingRule::copy).collect(Collectors.toList())));
        }
        final FieldMaskingDialog dialog = new FieldMaskingDialog(shell, data, field != null ? DialogMode.EDIT : DialogMode.ADD);
        if (dialog.open() != Window.OK) {
            return false;
        }
        // A new field's name is trimmed; an existing field keeps its name exactly.
        final String name = field != null ? field : dialog.getFieldName().trim();
        // Copied, so the unit does not share the dialog's list.
        unit.setRules(name, new ArrayList<>(dialog.getRules()));
        // setRules runs first and an empty field is then removed, so a field left without rules
        // disappears from the unit.
        if (dialog.getRules().isEmpty()) {
            unit.getFieldRules().remove(name);
        }
        return true;
    }
}
