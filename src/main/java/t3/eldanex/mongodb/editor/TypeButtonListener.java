/*
 * Opens the given menu just below the editor's type button when the button is pressed.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;

/** The type button of a value editor opens the type menu below it. */
class TypeButtonListener extends SelectionAdapter {
    final TypedValueEditor editor;
    final Menu menu;

    TypeButtonListener(TypedValueEditor editor, Menu menu) {
        this.editor = editor;
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Rectangle bounds = editor.typeButton.getBounds();
        // This is the button's bottom-left corner, converted from the editor's coordinates to the
        // screen. For example, bounds x 10, y 4, height 20 give editor point (10, 24).
        menu.setLocation(editor.toDisplay(bounds.x, bounds.y + bounds.height));
        menu.setVisible(true);
    }
}
