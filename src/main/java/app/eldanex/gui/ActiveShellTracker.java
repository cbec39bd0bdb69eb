package app.eldanex.gui;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/// Tracks the [`Shell`] that was activated last and has not since
/// been closed or deactivated.
public class ActiveShellTracker implements ShellListener {

    private Shell activeShell;


    /// Records the shell when it is activated.
    @Override
    public void shellActivated(ShellEvent shellEvent) {
        Logger.debug("widget: " + shellEvent.widget);
        // Only Shell sources are recorded; other widgets leave the current value alone.
        if (shellEvent.widget instanceof Shell) {
            activeShell = (Shell) shellEvent.widget;
        }
    }


    /// Forgets the active shell when it closes.
    @Override
    public void shellClosed(ShellEvent shellEvent) {
        Logger.debug("widget: " + shellEvent.widget);
        // Clears only if the closing shell is the one tracked, so closing another shell keeps it.
        if (shellEvent.widget == activeShell) {
            activeShell = null;
        }
    }


    /// Forgets the active shell when it is deactivated.
    @Override
    public void shellDeactivated(ShellEvent shellEvent) {
        Logger.debug("widget: " + shellEvent.widget);
        // Deactivation clears it too, so between shells getActiveShell can briefly return null.
        if (shellEvent.widget == activeShell) {
            activeShell = null;
        }
    }


    @Override
    public void shellDeiconified(ShellEvent shellEvent) {
        // not used
    }


    @Override
    public void shellIconified(ShellEvent shellEvent) {
        // not used
    }


    /// @return the tracked active [`Shell`], or `null` if it has
    ///   since been closed or deactivated
    public Shell getActiveShell() {
        // Null when no shell is active, including before any activation.
        return activeShell;
    }
}
