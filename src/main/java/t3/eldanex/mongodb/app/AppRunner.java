package t3.eldanex.mongodb.app;

import org.eclipse.swt.widgets.Display;

import app.eldanex.gui.AppWindow;
import app.utils.LicenseState;
import t3.common.license.LicenseManager;

/**
 * Starts the program: decides the licence, creates the display and the main
 * window and runs the event loop until the window is closed.
 */
public final class AppRunner {

    private AppRunner() {
    }

    public static void main(final String[] args) {
        final LicenseManager licenseManager = LicenseManager.getInstance();
        // The licence is settled, and a trial possibly started, before LicenseState.refresh and
        // before any window exists.
        licenseManager.initializeLicense();
        licenseManager.activateTrialIfAllowed();
        LicenseState.refresh();

        final Display display = Display.getDefault();
        try {
            AppWindow.create(display).run();
        } finally {
            // The display is disposed even when running the window throws.
            display.dispose();
        }
    }
}
