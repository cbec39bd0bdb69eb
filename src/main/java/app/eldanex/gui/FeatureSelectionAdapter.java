package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the action of a global toolbar button when the button is clicked.
 */
class FeatureSelectionAdapter extends SelectionAdapter {
    final ToolEntry toolEntry;

    FeatureSelectionAdapter(final ToolEntry toolEntry) {
        this.toolEntry = toolEntry;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // The tooltip is hidden first, so it is not left showing while the action runs.
        GlobalToolbarManager.hideTooltip();
        toolEntry.getAction().run();
    }
}
