package t3.utils.widgets;

import org.eclipse.swt.widgets.Widget;

/**
 * Checks on objects that may be widgets that were disposed in the meantime.
 */
public final class WidgetChecks {

    private WidgetChecks() {
    }

    /** Whether the object exists and, when it is a widget, is not disposed. */
    public static boolean isAvailable(final Object object) {
        // A non-widget passes whenever it is non-null; null fails, since instanceof is false for
        // null.
        return object instanceof Widget widget ? !widget.isDisposed() : object != null;
    }
}
