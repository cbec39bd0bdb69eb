package t3.utils.accessibility;

import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.widgets.Control;

import app.utils.FeatureFlag;

public class AccessibilityHelper {
    /**
     * Uses AccessibleAdapter to add proper accessible names or labels for SWT objects
     *
     * @param control the widget to add the accessible name to
     * @param name    the accessible name for the widget
     */
    public static void setAccessibleName(Control control, String name) {
        // Does nothing unless the accessibility flag is on, so it can be called in any case.
        if (!FeatureFlag.AUTOMATION_ACCESSIBILITY.isEnabled()) {
            return;
        }

        if (control == null) {
            return;
        }

        Accessible accessible = control.getAccessible();
        if (accessible != null) {
            // Adds a new listener on every call, so calling it twice stacks two listeners.
            accessible.addAccessibleListener(new AccessibleNameListener(name));
        }
    }
}
