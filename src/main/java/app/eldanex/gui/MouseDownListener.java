package app.eldanex.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/// Mouse listener that forwards `mouseDown` events to
/// `MouseTarget#handleMouseDown`.
///
/// @see MouseTarget
class MouseDownListener extends MouseAdapter {
    final MouseTarget owner;

    MouseDownListener(MouseTarget owner) {
        this.owner = owner;
    }

    /**
     * Only the button press is forwarded, with no event details; other mouse events are ignored.
     */
    public void mouseDown(MouseEvent e) {
        owner.handleMouseDown();
    }
}
