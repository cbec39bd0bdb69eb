/*
 * Widens FocusListener with callbacks for mouse-down, key presses, selection, context-menu show
 * and hide, disposal and column changes. Each method has an empty default, so an implementation
 * overrides only the events it needs.
 */
package t3.utils.tableviews;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Menu;

public interface ExtendedFocusListener extends FocusListener {
    @Override
    default void focusGained(FocusEvent e) { }

    @Override
    default void focusLost(FocusEvent e) { }

    default void onMouseDown(MouseEvent e) { }

    default void keyPressed(KeyEvent e) {

    }

    default void onSelected() { }

    default void onMenuShow(Menu menu) { }

    default void onMenuHide(Menu menu) { }

    default void dispose() { }

    default void onColumnsChanged(boolean isUserAction) { }
}
