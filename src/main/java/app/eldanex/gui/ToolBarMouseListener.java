package app.eldanex.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Hides the global toolbar's tooltip as soon as a mouse button is pressed on the toolbar.
 */
class ToolBarMouseListener extends MouseAdapter {
    @Override
    public void mouseDown(final MouseEvent e) {
        // A press on any item hides the tooltip before the click completes.
        GlobalToolbarManager.hideTooltip();
    }
}
