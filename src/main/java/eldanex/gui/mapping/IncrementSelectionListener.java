package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Responds to a click on the increment button by advancing the index.
 */
class IncrementSelectionListener extends SelectionAdapter {

    final ComboOwner owner;

    IncrementSelectionListener(ComboOwner owner) {
        this.owner = owner;        
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Bounds are left to setIndex; this only requests the next index.
        owner.setIndex(owner.selectedIndex+1);
    }
}
