package app.utils.gui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The picker button of a {@link FilePickerField}: asks the chooser for a path (null when the user
 * cancels), then puts the path into the field and reports it to onTextChange and the field's
 * change listeners.
 */
class FilePickerButtonListener extends SelectionAdapter {
    final FilePickerField field;
    final Supplier chooser;
    final Consumer<String> onTextChange;

    FilePickerButtonListener(FilePickerField field, Supplier chooser, Consumer<String> onTextChange) {
        this.field = field;
        this.chooser = chooser;
        this.onTextChange = onTextChange;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Object path = chooser.get();
        // Cancel leaves the text as it is and reports nothing.
        if (path == null) {
            return;
        }
        String text = path.toString();
        field.setText(text);
        // Reported even when the path equals the current text, unlike the Enter and focus commits;
        // onTextChange runs before the change listeners.
        onTextChange.accept(text);
        field.changeListeners.forEach(l -> l.accept(text));
    }
}
