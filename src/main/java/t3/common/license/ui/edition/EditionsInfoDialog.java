/*
 * Fills the slots of EditionInfoDialog with fixed wording, names each edition by its full app
 * name, and gives the dialog a single Close button.
 */
package t3.common.license.ui.edition;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import app.utils.Edition;
import app.utils.LicenseState;

/**
 * The edition info dialog: what each edition adds, with the edition in use named at the top.
 */
public class EditionsInfoDialog extends EditionInfoDialog {

    public EditionsInfoDialog(final Shell shell) {
        super(shell);
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText("Editions");
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // Only OK_ID is created, labelled Close and made the default button, so there is no Cancel
        // and closing by the button counts as OK.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    @Override
    protected String getTitle() {
        return "Compare the editions";
    }

    @Override
    protected String getSubtitle() {
        // Reads LicenseState each time it is called, so it names the edition in use at that
        // moment.
        return "You are using " + LicenseState.getInstance().getEdition().getFullAppName() + ".";
    }

    @Override
    protected String getFooter() {
        return "Each edition includes the features of the editions above it.";
    }

    @Override
    protected String getEditionName(final Edition edition) {
        return edition.getFullAppName();
    }
}
