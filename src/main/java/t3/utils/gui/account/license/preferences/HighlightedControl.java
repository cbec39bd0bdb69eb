/*
 * Tracks whether one control is highlighted and registers a HighlightBorderPainter on the
 * control's parent, which draws the border while the flag is set. setHighlighted only changes the
 * flag; nothing here triggers a redraw, so the border appears or disappears on the parent's next
 * paint.
 */
package t3.utils.gui.account.license.preferences;

import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class HighlightedControl {
    final Control control;
    private final Composite container;
    boolean highlighted = false;
    private PaintListener paintListener = new HighlightBorderPainter(this);

    //computes the bounds of the control, offset by the position of its parent
    private Rectangle computeScreenBounds() {
        Rectangle rect = this.control.getBounds();
        int x = rect.x;
        int y = rect.y;
        int width = rect.width;
        int height = rect.height;
        final Rectangle parentRect = ((Control) this.control.getParent()).getBounds();
        x += parentRect.x;
        y += parentRect.y;
        return new Rectangle(x, y, width, height);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public HighlightedControl(Control control, Composite composite) {
        this.control = control;
        this.container = composite;
        // The painter goes on the parent rather than the control because the border reaches 2
        // pixels beyond the control's own bounds, onto the surface around it.
        control.getParent().addPaintListener(paintListener);
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public Control getControl() {
        return control;
    }
}
