/*
 * Draws a busy indicator on a square canvas: a grey ring and, while running, a 90-degree arc that
 * moves 30 degrees every FRAME_MS milliseconds. start begins a chain of display-timer ticks, and
 * each tick redraws and reschedules itself. stop clears the flag so the next tick ends the chain.
 */
package app.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A busy spinner: an arc that turns while started, drawn on a canvas of the animation's size.
 */
public class AnimatedImage extends Canvas {
    private static final int FRAME_MS = 80;
    private final int size;
    private int angle;
    private boolean running;

    AnimatedImage(Composite parent, int style, AnimationType type) {
        super(parent, style | SWT.DOUBLE_BUFFERED);
        size = type.getSize();
        setLayoutData(new GridData(size, size));
        addPaintListener(e -> draw(e.gc));
    }

    private void draw(GC gc) {
        gc.setAntialias(SWT.ON);
        gc.setLineWidth(3);
        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        // The 3-pixel inset keeps the 3-pixel-wide line inside the canvas; a size of 32 draws a
        // 26-pixel ring.
        gc.drawOval(3, 3, size - 6, size - 6);
        if (running) {
            gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
            gc.drawArc(3, 3, size - 6, size - 6, -angle, 90);
        }
    }

    /** Starts turning (again). */
    public void start() {
        // Without this guard, a second start would run a second timer chain at double speed.
        if (running) {
            return;
        }
        running = true;
        tick();
    }

    private void tick() {
        if (!running || isDisposed()) {
            return;
        }
        // The angle cycles through 0 to 330 in steps of 30, so one turn takes twelve frames.
        angle = (angle + 30) % 360;
        redraw();
        getDisplay().timerExec(FRAME_MS, this::tick);
    }

    /** Stops turning. */
    public void stop() {
        running = false;
        if (!isDisposed()) {
            redraw();
        }
    }

    public boolean isRunning() {
        return running;
    }
}
