/*
 * Lets a shell close only if no earlier listener vetoed it and the application window's canClose
 * agrees; onClose runs only for allowed closes.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

/**
 * ShellCloseAdapter asks the application window whether the shell may be
 * closed.
 */
class ShellCloseAdapter extends ShellAdapter {
    final AppWindow closeHandler;

    ShellCloseAdapter(final AppWindow closeHandler) {
        super();
        this.closeHandler = closeHandler;
    }

    @Override
    public void shellClosed(final ShellEvent event) {
        // Checking doit first keeps an earlier veto in place and skips canClose.
        if (event.doit) {
            event.doit = closeHandler.canClose();
        }

        if (event.doit) {
            closeHandler.onClose();
        }
        super.shellClosed(event);
    }
}
