/*
 * Draws its text turned about the canvas centre. paint moves the origin to the middle, rotates by
 * the angle in degrees and draws the text centred on that origin. computeSize measures the same
 * text with a short-lived GC and swaps width and height for quarter turns, so the layout reserves
 * the turned box.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A label whose text is drawn turned by an angle (e.g. -90 for text reading bottom to top).
 */
public class RotatedLabel extends Canvas {
	private final String text;
	private final int angle;

	public RotatedLabel(Composite parent, String text, int angle) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.text = text;
		this.angle = angle;
		getAccessible();
		addPaintListener(e -> paint(e.gc));
	}

	public String getText() {
		return text;
	}

	/**
	 * Quarter turns in either direction count: 270 gives 270 % 180 = 90, and -90 gives 90 through
	 * Math.abs. 180 gives 0, so half turns keep the unswapped size.
	 */
	private boolean sideways() {
		return Math.abs(angle) % 180 == 90;
	}

	private void paint(GC gc) {
		gc.setFont(getFont());
		Point extent = gc.textExtent(text);
		Point size = getSize();
		Transform t = new Transform(getDisplay());
		// Translating before rotating makes the turn pivot on the canvas centre rather than its
		// top-left corner.
		t.translate(size.x / 2f, size.y / 2f);
		t.rotate(angle);
		gc.setTransform(t);
		gc.drawText(text, -extent.x / 2, -extent.y / 2, true);
		// The transform is reset before it is disposed, so the GC is not left holding it.
		gc.setTransform(null);
		t.dispose();
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		gc.setFont(getFont());
		Point extent = gc.textExtent(text);
		gc.dispose();
		Point size = sideways() ? new Point(extent.y, extent.x) : extent;
		// Explicit hints win, and each default axis gets 4 pixels of slack; text measuring 60 by
		// 14 at -90 gives 18 by 64.
		return new Point(wHint == SWT.DEFAULT ? size.x + 4 : wHint, hHint == SWT.DEFAULT ? size.y + 4 : hHint);
	}
}
