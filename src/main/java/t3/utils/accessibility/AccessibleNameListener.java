/*
 * SWT accessibility listener that answers name requests for the control itself with a fixed string
 * and leaves child element names unset.
 */
package t3.utils.accessibility;

import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;

/**
 * Adds name for Accessibility objects
 */
class AccessibleNameListener extends AccessibleAdapter {

    final String name;

    AccessibleNameListener(String name) {
        this.name = name;
    }

    @Override public void getName(AccessibleEvent e) {
        if (e.childID == ACC.CHILDID_SELF) {
            e.result = name;
        }
    }
}
