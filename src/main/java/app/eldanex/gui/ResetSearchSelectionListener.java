/*
 * Resets an index panel's sorting: both sort toggle buttons are cleared and the mode returns to
 * index name, then the panel re-sorts, re-lays out and refreshes its view, in that order.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetSearchSelectionListener extends SelectionAdapter
{
    final IndexPanel panel;

    ResetSearchSelectionListener(IndexPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        panel.sortBySizeButton.setSelection(false);
        panel.sortByUsageButton.setSelection(false);
        panel.sortMode = IndexSortMode.INDEX_NAME;

        panel.applySort();
        panel.refreshLayout();
        panel.updateView();
    }
}
