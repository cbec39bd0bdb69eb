package app.utils.gui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/** Runs the change listener of a {@link PortField} after each key typed into its host name text. */
class HostKeyListener extends KeyAdapter {
    final PortField field;
    final Runnable fn;

    HostKeyListener(PortField field, Runnable fn) {
        this.field = field;
        this.fn = fn;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // keyReleased, so the text already holds the typed key when fn runs.
        fn.run();
    }
}
