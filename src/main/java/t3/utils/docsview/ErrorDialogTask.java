/*
 * Holds a shell, title, message and cause so an error dialog can be shown later; run returns
 * silently if the shell has been disposed by then.
 */
package t3.utils.docsview;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.MessageDialogs;

class ErrorDialogTask implements Runnable {

    final Shell shell;
    final String title;
    final String message;
    final Throwable error;

    ErrorDialogTask(Shell shell, String title, String message, Throwable error) {
        this.shell = shell;
        this.title = title;
        this.message = message;
        this.error = error;
    }

    public void run() {
        if(shell.isDisposed()) return;

        MessageDialogs.showError(shell, title, message, error);
    }
}
