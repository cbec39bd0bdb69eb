package app.utils.gui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/** Runs the change listener of a {@link PasswordField} after each key typed into its password text. */
class PasswordKeyListener extends KeyAdapter {
    final PasswordField field;
    final Runnable fn;

    PasswordKeyListener(PasswordField field, Runnable fn) {
        this.field = field;
        this.fn = fn;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // keyReleased, so the text already holds the typed key when fn runs.
        fn.run();
    }
}
