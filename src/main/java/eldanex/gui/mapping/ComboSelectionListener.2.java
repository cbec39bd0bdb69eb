package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ComboSelectionListener extends SelectionAdapter {
    final SelectorPanel panel;

    ComboSelectionListener(SelectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Selecting the entry that is already chosen fires no selectionChanged, so listeners run
        // only on a real change.
        if (panel.combo.getSelectionIndex() == panel.selectedIndex) {
            return;
        }

        // The index is stored before notifying, so the panel sees the new value when
        // selectionChanged runs.
        panel.selectedIndex = panel.combo.getSelectionIndex();
        panel.selectionChanged();
    }
}
