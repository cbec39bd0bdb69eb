package app.utils.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Shows or masks the password of a {@link PasswordField} when its toggle button is pressed. */
class EchoToggleListener extends SelectionAdapter {
    final PasswordField field;

    EchoToggleListener(PasswordField field) {
        this.field = field;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Each press flips between shown and masked; the state is kept in the field.
        field.toggleEchoChar();
    }
}
