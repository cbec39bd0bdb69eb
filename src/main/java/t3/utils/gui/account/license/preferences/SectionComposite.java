/*
 * A Composite subclass that adds nothing of its own; ProfileLicensePanel creates its header root
 * as this type.
 */
package t3.utils.gui.account.license.preferences;

import org.eclipse.swt.widgets.Composite;

public class SectionComposite extends Composite {
    public SectionComposite(Composite parent, int style) {
        super(parent, style);
    }
}
