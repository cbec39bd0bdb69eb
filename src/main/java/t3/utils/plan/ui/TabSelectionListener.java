/*
 * Updates and refreshes the explain panel when the tab holding that panel is selected.
 */
package t3.utils.plan.ui;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TabSelectionListener extends SelectionAdapter {
    final ExplainPanel stage;

    TabSelectionListener(ExplainPanel stage) {
        this.stage = stage;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Items that are not CTabItems, and tabs whose control is not this panel, are ignored;
        // controls are updated before the refresh.
        if (event.item instanceof CTabItem)
        {
            if (((CTabItem)event.item).getControl() == stage)
            {
                stage.updateControls();
                stage.refresh();
            }
        }
    }
}
