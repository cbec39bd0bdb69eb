package app.utils.gui;

import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/** Commits the text of a {@link FilePickerField} when Enter is pressed in it. */
class CommitKeyListener extends KeyAdapter {
    final FilePickerField field;
    final Consumer<String> onTextChange;

    CommitKeyListener(FilePickerField field, Consumer<String> onTextChange) {
        this.field = field;
        this.onTextChange = onTextChange;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // The main and the keypad Enter key both commit.
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
            commit(field, onTextChange);
        }
    }

    /** Makes the field's live text its committed text and reports it, if it changed. */
    static void commit(FilePickerField field, Consumer<String> onTextChange) {
        String text = field.textField.getText();
        // Only a change is reported; currentText is updated before the callback, so a commit from
        // inside the callback sees no change.
        if (!StringUtils.equals(text, field.currentText)) {
            field.currentText = text;
            onTextChange.accept(text);
        }
    }
}
