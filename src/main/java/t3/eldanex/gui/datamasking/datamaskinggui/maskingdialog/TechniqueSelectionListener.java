package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ChangeType;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingRule;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTechnique;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.TechniqueSupport;

/**
 * The technique combo of the field masking dialog: gives the selected rule the chosen technique
 * (with no options yet) and shows that technique's options. The combo lists the techniques of the
 * rule's type sorted by description.
 */
class TechniqueSelectionListener extends SelectionAdapter {

    private final FieldMaskingDialog dialog;

    TechniqueSelectionListener(FieldMaskingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        final MaskingRule rule = dialog.getSelectedRule();
        final int index = dialog.techniqueCombo.getSelectionIndex();
        // Nothing to do when no rule is selected or no combo entry is chosen.
        if (rule == null || index < 0) {
            return;
        }
        // The combo index maps into this list only because both are sorted by description in the
        // same way.
        final List<MaskingTechnique> supported = TechniqueSupport.forType(rule.getMongoType()).stream()
                .sorted(Comparator.comparing(MaskingTechnique::getDescription)).collect(Collectors.toList());
        final MaskingTechnique chosen = supported.get(index);
        // Picking the current technique again keeps its options.
        if (chosen != rule.getTechnique()) {
            rule.setTechnique(chosen);
            // Options of the old technique don't apply to the new one, so they start empty.
            rule.setOptions(new LinkedHashMap<>());
            dialog.ruleViewer.getViewer().refresh(rule);
            // The options panel is rebuilt after the technique is set, so it shows the new
            // technique's options.
            dialog.showSelectedOptions();
            dialog.optionsContext.fireChange(ChangeType.OPTION_CHANGE, rule);
        }
    }
}
