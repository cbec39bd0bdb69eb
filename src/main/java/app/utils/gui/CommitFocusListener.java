package app.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/** Commits the text of a {@link FilePickerField} when its text field loses the focus. */
class CommitFocusListener extends FocusAdapter {
    final FilePickerField field;
    final Consumer<String> onTextChange;

    CommitFocusListener(FilePickerField field, Consumer<String> onTextChange) {
        this.field = field;
        this.onTextChange = onTextChange;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Same rule as Enter, so leaving an unchanged field reports nothing.
        CommitKeyListener.commit(field, onTextChange);
    }
}
