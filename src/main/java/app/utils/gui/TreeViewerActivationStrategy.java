package app.utils.gui;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.swt.SWT;

/**
 * When a cell editor of a tree viewer opens: on a double click, on F2 or Enter, and when the
 * program asks for it (editElement, as for a new custom field). A single click only selects.
 */
public class TreeViewerActivationStrategy extends ColumnViewerEditorActivationStrategy {

    public TreeViewerActivationStrategy(ColumnViewer viewer) {
        super(viewer);
    }

    @Override
    protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
        switch (event.eventType) {
        case ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION:
        case ColumnViewerEditorActivationEvent.PROGRAMMATIC:
            return true;
        case ColumnViewerEditorActivationEvent.KEY_PRESSED:
            // Both the main Enter key and the keypad Enter open the editor, as F2 does; any other
            // key leaves the cell alone.
            return event.keyCode == SWT.F2 || event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR;
        default:
            // Single clicks, traversal and every other event never open an editor.
            return false;
        }
    }
}
