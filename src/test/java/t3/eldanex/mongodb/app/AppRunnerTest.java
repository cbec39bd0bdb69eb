/*
 * Runs the whole program through AppRunner.main and inspects it from SWT timers queued beforehand,
 * which fire inside the program's event loop; main returns once the main window has closed. Exit
 * confirmation is turned off first so closing the shell ends the program without a prompt. The
 * second test switches the show-Quickstart preference and reads the page title shown in the
 * Quickstart tab's browser.
 */
package t3.eldanex.mongodb.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.quickstart.QuickstartTabBase;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.settings.UserPreferences;

class AppRunnerTest {

    @Test
    void startOpensTheMainWindowAndClosingItEndsTheProgram() {
        final AtomicReference<String> title = new AtomicReference<>();
        final AtomicBoolean visible = new AtomicBoolean();
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        // The timer is queued before main starts and fires 500 ms after its event loop runs,
        // reading the title and visibility before closing the shell.
        Display.getDefault().timerExec(500, () -> {
            final Shell shell = AppWindow.getInstance().getShell();
            title.set(shell.getText());
            visible.set(shell.isVisible());
            shell.close();
        });
        AppRunner.main(new String[0]);
        assertTrue(visible.get());
        assertEquals("Orbis Workbench", title.get());
        // Once main has returned no main window instance remains.
        assertNull(AppWindow.getInstance());
    }

    @Test
    void theQuickstartTabOpensAtStartWhenTheSettingIsTickedAndNamesTheFreeEdition() {
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        try {
            UserPreferences.get().setShowQuickstart(true);
            assertEquals("Welcome to Orbis Workbench Free", quickstartTitleAtStart());
            UserPreferences.get().setShowQuickstart(false);
            assertNull(quickstartTitleAtStart());
        } finally {
            // The preference is set back on even when an assertion fails.
            UserPreferences.get().setShowQuickstart(true);
        }
    }

    /** Starts the program and gives the title of the Quickstart page shown at start, or null when no such tab opens. */
    private static String quickstartTitleAtStart() {
        final AtomicReference<String> title = new AtomicReference<>();
        final long end = System.currentTimeMillis() + 15000;
        final Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            final AppWindow window = AppWindow.getInstance();
            // Only the current view is checked; the browser script returns the text of the
            // page-title element.
            if (window.getCurrentView() instanceof QuickstartTabBase tab) {
                for (final var child : tab.getChildren()) {
                    if (child instanceof Browser browser) {
                        title.set((String) browser.evaluate("return document.getElementById('page-title').innerText;"));
                    }
                }
            }
            // A title of Welcome is polled again every 200 ms until 15 seconds after the start;
            // any other title, or none, closes the window at once, which makes main return.
            if (title.get() != null && title.get().equals("Welcome") && System.currentTimeMillis() < end) {
                Display.getDefault().timerExec(200, poll[0]);
            } else {
                window.getShell().close();
            }
        };
        Display.getDefault().timerExec(500, poll[0]);
        AppRunner.main(new String[0]);
        return title.get();
    }
}
