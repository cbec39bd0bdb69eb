package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A tooltip of the global toolbar: a small popup just below the mouse pointer that shows the
 * text until it is disposed or clicked. The text of a disabled tool is shown greyed.
 */
class Tooltip {
    private static final int MAX_WIDTH = 360;
    private static final int POINTER_HEIGHT = 20;

    final Shell popup;

    Tooltip(final Point location, final Shell shell, final String text, final boolean disabled) {
        final Display display = shell.getDisplay();
        // NO_FOCUS keeps the keyboard focus in the window while the tip is shown.
        popup = new Shell(shell, SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS);
        final FillLayout layout = new FillLayout();
        layout.marginWidth = 6;
        layout.marginHeight = 4;
        popup.setLayout(layout);
        popup.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));

        final Label label = new Label(popup, SWT.WRAP);
        label.setText(text);
        label.setBackground(popup.getBackground());
        label.setForeground(display.getSystemColor(
                disabled ? SWT.COLOR_WIDGET_DISABLED_FOREGROUND : SWT.COLOR_INFO_FOREGROUND));

        // Both popup and label need the listener, because SWT does not pass a child's mouse events
        // on to its parent.
        final TooltipMouseAdapter hideOnClick = new TooltipMouseAdapter(this, shell);
        popup.addMouseListener(hideOnClick);
        label.addMouseListener(hideOnClick);

        final Point natural = popup.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Text wider than MAX_WIDTH is measured again at that width, so the label wraps onto more
        // lines.
        final Point size = natural.x <= MAX_WIDTH ? natural : popup.computeSize(MAX_WIDTH, SWT.DEFAULT);
        // Below the pointer, moved back inside the monitor where it would stick out.
        final Rectangle area = shell.getMonitor().getClientArea();
        // Kept inside both side edges; for example, a 200-wide tip at x=1800 in a 1920-wide area
        // moves to x=1720.
        final int x = Math.max(area.x, Math.min(location.x, area.x + area.width - size.x));
        // Only the bottom edge is checked; near the bottom the tip moves up and may cover the
        // pointer.
        final int y = Math.min(location.y + POINTER_HEIGHT, area.y + area.height - size.y);
        popup.setBounds(x, y, size.x, size.y);
        popup.setVisible(true);
    }

    void dispose() {
        // A second call, or one after the parent shell is gone, does nothing.
        if (!popup.isDisposed()) {
            popup.dispose();
        }
    }
}
