package app.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** Popup shells that show a help text below a control and close when they lose the focus. */
public final class ToolTipShells {

    private ToolTipShells() {
    }

    /** A hidden popup with the text, at most width x height, placed below the anchor. */
    public static Shell create(Shell parent, String text, int width, int height, Control anchor) {
        Shell shell = new Shell(parent, SWT.ON_TOP | SWT.TOOL | SWT.BORDER);
        shell.setLayout(new FillLayout());
        Label label = new Label(shell, SWT.WRAP);
        // A null text shows as empty.
        label.setText(text == null ? "" : text);
        // Height is computed at the fixed width so wrapped lines count; longer text is cut off at
        // height.
        Point size = shell.computeSize(width, SWT.DEFAULT);
        shell.setSize(width, Math.min(height, size.y));
        // Display coordinates: just below the anchor's bottom edge, left-aligned with it.
        shell.setLocation(anchor.toDisplay(0, anchor.getSize().y));
        // Disposed on deactivation, so each shell shows only once; a new one is needed every time.
        shell.addListener(SWT.Deactivate, e -> shell.dispose());
        return shell;
    }
}
