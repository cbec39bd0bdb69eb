package t3.utils.gui.osx;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Hooks the program into the macOS application menu: its About, Preferences and Quit entries run
 * the program's handlers. Used on macOS only; elsewhere there is no application menu and
 * {@link #install} hooks only the quit handler.
 */
public class CocoaUIEnhancer {

    private final String appName;

    public CocoaUIEnhancer(final String appName) {
        this.appName = appName;
    }

    /**
     * Installs the handlers. The quit listener gets the display's close event and can veto
     * quitting by setting {@code doit} to false; the About and Preferences actions run when their
     * entries are chosen.
     */
    public void install(final Display display, final Listener quitListener, final Runnable aboutAction,
            final Runnable preferencesAction) {
        // Added before the menu check, so the quit listener is hooked on every platform, even
        // without a system menu.
        display.addListener(SWT.Close, quitListener);
        final Menu systemMenu = display.getSystemMenu();
        // getSystemMenu gives null where there is no application menu; About and Preferences are
        // then not hooked.
        if (systemMenu == null) {
            return;
        }
        for (final MenuItem item : systemMenu.getItems()) {
            switch (item.getID()) {
                case SWT.ID_ABOUT -> {
                    // The About entry shows the program's name.
                    item.setText("About " + appName);
                    item.addListener(SWT.Selection, event -> aboutAction.run());
                }
                case SWT.ID_PREFERENCES -> item.addListener(SWT.Selection, event -> preferencesAction.run());
                // Quit and the other entries keep SWT's own behaviour.
                default -> { }
            }
        }
    }
}
