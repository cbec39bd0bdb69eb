/*
 * Each time the widget it listens on is selected, passes the single Color fixed at construction to
 * the callback and ignores the event itself.
 */
package t3.utils.widgets;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

class ColorSelectionListener extends SelectionAdapter {
    final Consumer callback;
    final Color color;

    ColorSelectionListener(Consumer callback, Color color) {
        this.callback = callback;
        this.color = color;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        callback.accept(color);
    }
}
