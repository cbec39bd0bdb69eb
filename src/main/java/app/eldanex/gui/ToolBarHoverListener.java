package app.eldanex.gui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

/**
 * Shows the tooltip of the global toolbar's item under the mouse when the mouse rests on the
 * toolbar, and hides it when the mouse leaves the toolbar.
 */
class ToolBarHoverListener extends MouseTrackAdapter {

    @Override
    public void mouseHover(final MouseEvent e) {
        // SWT reports a hover only once the pointer rests, so moving across items does not show
        // tooltips.
        GlobalToolbarManager.showTooltip(e);
    }

    @Override
    public void mouseExit(final MouseEvent e) {
        GlobalToolbarManager.hideTooltip();
    }
}
