package t3.eldanex.gui.quickstart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Stands in for the Quickstart tab when it is switched off or its browser could not be created.
 */
public final class PlaceholderTab extends QuickstartTabBase {

    /**
     * Private: instances come only from create().
     */
    private PlaceholderTab(final Composite parent) {
        super(parent, SWT.NONE);
        setLayout(new GridLayout(1, false));
        final Label label = new Label(this, SWT.WRAP);
        label.setText("The Quickstart page is not available. It can be switched on under Preferences > Appearance and behavior > Behavior.");
        // Filling the width lets SWT.WRAP wrap the text at the tab's width instead of one long
        // line.
        label.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
    }

    public static PlaceholderTab create(final Composite parent) {
        return new PlaceholderTab(parent);
    }
}
