package t3.utils.gui.account.license.panel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

import t3.common.auth.LoginInteraction;

/**
 * "Sign up or log in": opens the sign-in page in the browser and shows the link for pasting the
 * login code that the page gives.
 */
class LoginLinkListener extends SelectionAdapter {

    final AccountLicensePanel panel;
    final LoginInteraction interaction;

    LoginLinkListener(AccountLicensePanel panel, LoginInteraction interaction) {
        this.panel = panel;
        this.interaction = interaction;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The browser opens first; the paste link then appears and stays shown on later clicks.
        interaction.openLoginPage();
        // Both steps are needed: a visible but excluded link gets no room in the grid, and an
        // included but hidden one leaves an empty gap.
        panel.manualLoginLink.setVisible(true);
        ((GridData) panel.manualLoginLink.getLayoutData()).exclude = false;
        // the link's parents grow with it: lay them all out, up to the shell
        panel.manualLoginLink.getShell().layout(new Control[] { panel.manualLoginLink });
    }
}
