/*
 * Paints a rounded highlight border around the owner's control while the owner's highlighted flag
 * is set. The listener is registered on the control's parent, so the control's bounds are already
 * in the coordinates being painted.
 */
package t3.utils.gui.account.license.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;

import t3.utils.swt.SwtUtils;
import t3.utils.gui.ColorUtil;
import t3.utils.gui.theming.Theme;

class HighlightBorderPainter implements PaintListener {
    final HighlightedControl owner;

    HighlightBorderPainter(HighlightedControl owner) {
        this.owner = owner;
    }

    @Override
    public void paintControl(PaintEvent e) {
        if (this.owner.highlighted) {
            final Rectangle controlBounds = this.owner.control.getBounds();
            e.gc.setAntialias(SWT.ON);
            e.gc.setLineStyle(SWT.LINE_SOLID);
            e.gc.setLineWidth(2);
            final Color highlightColor = Theme.getColorWithFallback("search-highlight-border", ColorUtil.rgb(229, 207, 129));
            e.gc.setForeground(highlightColor);
            // The border starts 2 scaled pixels outside each edge, so its size is the control's
            // size plus 4. At scale 1, a 100×20 control at (10,10) gets a 104×24 rectangle drawn
            // from (8,8).
            int x = controlBounds.width + SwtUtils.scaleX(4);
            int y = controlBounds.height + SwtUtils.scaleY(4);
            e.gc.drawRoundRectangle(controlBounds.x - SwtUtils.scaleX(2), controlBounds.y - SwtUtils.scaleY(2), x, y, SwtUtils.scaleX(10),
                    SwtUtils.scaleY(10));
        }
    }
}
