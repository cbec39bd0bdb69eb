package eldanex.gui.mapping;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

import t3.utils.sqlexport.ExportOption;

/**
 * Responds to a change in selection for a combo box: the export target combo of a
 * {@link MappingEditor} (which updates its state and display), or the mapping type combo of a
 * {@link SelectorPanel} (which is told only about a real change).
 */
class ComboSelectionListener extends SelectionAdapter {

    final Combo combo;
    final List items;
    final MappingEditor owner;
    final SelectorPanel panel;

    ComboSelectionListener(MappingEditor owner, Combo combo, List items) {
        this.owner = owner;
        this.combo = combo;
        this.items = items;
        this.panel = null;
    }

    ComboSelectionListener(SelectorPanel panel) {
        this.panel = panel;
        this.owner = null;
        this.combo = null;
        this.items = null;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (panel != null) {
            // Selecting the entry that is already chosen fires no selectionChanged, so listeners
            // run only on a real change.
            if (panel.combo.getSelectionIndex() == panel.selectedIndex) {
                return;
            }
            // The index is stored before notifying, so the panel sees the new value when
            // selectionChanged runs.
            panel.selectedIndex = panel.combo.getSelectionIndex();
            panel.selectionChanged();
            return;
        }
        // Assumes items is parallel to the combo entries; nothing selected changes nothing.
        int index = combo.getSelectionIndex();
        if (index < 0) {
            return;
        }
        owner.selectedType = (ExportOption) items.get(index);
        // Selection is updated before display so the display reads the new type.
        owner.updateSelection();
        owner.updateDisplay();
    }
}
