package eldanex.gui.mapping;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

import t3.utils.sqlexport.ExportOption;

/**
 * Responds to a change in selection for the combo box by updating the
 * state.
 */
class ComboSelectionListener extends SelectionAdapter {

    final Combo combo;
    final List items;
    final ComboOwner owner;

    ComboSelectionListener(ComboOwner owner, Combo combo, List items) {
        this.owner = owner;
        this.combo = combo;
        this.items = items;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Assumes items is parallel to the combo entries; an index of -1 with nothing selected
        // would make get throw.
        int index = combo.getSelectionIndex();
        owner.selectedType = (ExportOption) items.get(index);
        // Selection is updated before display so the display reads the new type.
        owner.updateSelection();
        owner.updateDisplay();
    }
}
