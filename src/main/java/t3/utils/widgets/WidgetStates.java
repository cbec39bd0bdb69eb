package t3.utils.widgets;

import org.eclipse.swt.widgets.Widget;

import t3.utils.swt.SwtUtils;

/**
 * Null- and dispose-safe setters of widget state, meant for static import.
 */
public final class WidgetStates {

    private WidgetStates() {
    }

    public static void setEnabled(final Widget widget, final boolean enabled) {
        // Only delegates; any null or disposed handling happens in SwtUtils.
        SwtUtils.setEnabled(widget, enabled);
    }

    public static void setText(final Widget widget, final String text) {
        SwtUtils.setText(widget, text);
    }
}
