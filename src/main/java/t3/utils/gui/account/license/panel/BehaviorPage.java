package t3.utils.gui.account.license.panel;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

import t3.utils.settings.AiSettingsAccess;

/**
 * Preferences page of the program's behaviour: the Quickstart tab at start, the confirmation on
 * exit and how many children of a document the tree shows at a time.
 */
public class BehaviorPage extends SettingsPage {

    private Button quickstart;
    private Button confirmExit;
    private Spinner childPage;

    public BehaviorPage(final Composite parent) {
        super(parent, "Behavior", "How the program behaves at start, at exit and in the documents tree.");
    }

    @Override
    void addFields() {
        quickstart = checkbox("Show the Quickstart tab at start");
        confirmExit = checkbox("Confirm before exiting");
        // -1 stands for all children; the spinner allows -1 up to 100000.
        childPage = spinner("Children shown at a time in the tree (-1: all)", -1, 100000);
    }

    @Override
    public void load() {
        final AiSettingsAccess s = AiSettingsAccess.getInstance();
        quickstart.setSelection(s.isQuickstartEnabled());
        confirmExit.setSelection(s.isConfirmOnExit());
        // Spinner clamps a stored value outside -1..100000 to the nearest limit.
        childPage.setSelection(s.getChildPageSize());
    }

    @Override
    public void save() {
        final AiSettingsAccess s = AiSettingsAccess.getInstance();
        s.setQuickstartEnabled(quickstart.getSelection());
        s.setConfirmOnExit(confirmExit.getSelection());
        s.setChildPageSize(childPage.getSelection());
    }
}
