/*
 * Refreshes the active part of the container's current selection on each selection event.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.Refreshable;
import t3.utils.swt.views.ViewPartBase;

/**
 * RefreshSelectionAdapter is used to refresh the active part.
 */
class RefreshSelectionAdapter extends SelectionAdapter {
    final PartContainer view;

    RefreshSelectionAdapter(final PartContainer view) {
        super();
        this.view = view;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        final ViewPartBase part =
                view.selection.getActivePart();
        // Parts that do not implement Refreshable are ignored, and so is a missing active part,
        // since instanceof is false for null.
        if (part instanceof Refreshable) {
            ((Refreshable) part).refresh();
        }
    }
}
