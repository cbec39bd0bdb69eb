/*
 * When the mouse leaves the control this listener is added to, calls hideHover on the owner's
 * hoverTarget, which must then be non-null.
 */
package t3.utils.widgets;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class MouseExitListener extends MouseTrackAdapter {

        final HoverHandler owner;

        MouseExitListener(HoverHandler owner) {
            this.owner = owner;
        }

        @Override
        public void mouseExit(MouseEvent event) {
            owner.hoverTarget.hideHover();
        }
    }
