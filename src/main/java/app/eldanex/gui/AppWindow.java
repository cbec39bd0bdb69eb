package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import app.utils.LicenseState;

/**
 * The program's main window: one shell per run, reached from everywhere
 * through {@link #getInstance()}.
 */
public class AppWindow {

    private static AppWindow instance;

    private final Display display;
    private final Shell shell;

    private AppWindow(final Display display) {
        this.display = display;
        shell = new Shell(display, SWT.SHELL_TRIM);
        shell.setText(LicenseState.getAppName());
        shell.setLayout(new FillLayout());
        shell.setSize(1200, 800);
        shell.addShellListener(new ShellCloseAdapter(this));
    }

    /** Creates the main window on the given display; the start calls it once. */
    public static AppWindow create(final Display display) {
        instance = new AppWindow(display);
        return instance;
    }

    public static AppWindow getInstance() {
        return instance;
    }

    public Shell getShell() {
        return shell;
    }

    /** Opens the window and runs the event loop until the window is closed. */
    public void run() {
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    boolean canClose() {
        return true;
    }

    void onClose() {
        instance = null;
    }
}
