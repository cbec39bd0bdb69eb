/*
 * Output target that keeps an export's bytes in memory and, once told the export has finished,
 * opens a window that shows them as UTF-8 text. open hands out a fresh buffer, and finished builds
 * the window on the UI thread. getShell returns that window afterwards.
 */
package t3.utils.export;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Collects the export's text and shows it in a window when the export is done. */
public class DisplayOutputTarget implements OutputTarget {
    private final Display display;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private Shell shell;

    private DisplayOutputTarget(Display display) {
        this.display = display;
    }

    public static DisplayOutputTarget forDisplay(Display display) {
        return new DisplayOutputTarget(display);
    }

    @Override
    public OutputStream open() {
        // Each open discards earlier output, so getText holds only the last export.
        buffer = new ByteArrayOutputStream();
        return buffer;
    }

    /** The text written by the last export. */
    public String getText() {
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** The window showing the text, once shown. */
    public Shell getShell() {
        return shell;
    }

    @Override
    public void finished() {
        // syncExec runs the window code on the display's thread and blocks the caller until the
        // window is open.
        display.syncExec(() -> {
            shell = new Shell(display, SWT.SHELL_TRIM);
            shell.setText("Export output");
            shell.setLayout(new FillLayout());
            final Text text = new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
            text.setText(getText());
            shell.setSize(700, 500);
            shell.open();
        });
    }

    @Override
    public String describe() {
        return "the display";
    }
}
