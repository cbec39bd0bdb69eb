/*
 * Handles the refresh button of the resources pane: logs the click, re-checks email verification,
 * warns about an unverified email, then refreshes the pane in every case. The warning is a
 * CustomAreaDialog whose body is a link. Its listener must close that dialog, so the dialog is
 * handed over through an AtomicReference that is set before the dialog opens.
 */
package t3.eldanex.gui.sidebar;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

import t3.common.account.session.AccountSession;
import t3.common.account.verification.EmailVerification;
import t3.utils.analytics.UsageTracker;
import t3.utils.gui.dialogs.CustomAreaDialog;
import t3.utils.settings.AiSettingsAccess;

class RefreshServerResourcesListener extends SelectionAdapter {
	final ResourcesPane panel;

	RefreshServerResourcesListener(ResourcesPane pane) {
		super();
		this.panel = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		UsageTracker.INSTANCE.logRefreshServerResourcesClicked();
		EmailVerification.refreshStatus();

		// A stored preference value of 1 marks the warning as already shown, so it is skipped on
		// later clicks while the email stays unverified.
		if (!AccountSession.isEmailVerified() &&
				AiSettingsAccess.getInstance().getPreferences().getInt("refreshEmailNotVerified") != 1) {
			// The link listener reads this reference only when clicked, which is after set below.
			AtomicReference dialogRef = new AtomicReference<>();
			
			dialogRef.set(
				new CustomAreaDialog(panel.getShell(), "Email not verified", null, null, MessageDialog.WARNING,
					new String[] {IDialogConstants.OK_LABEL}, 0, (Function<Composite, Control>) parent -> {
						Link result = new Link(parent, SWT.WRAP);
						result.setText("You can currently only see your local resources. To create and receive shared folders, please <a>verify your email here</a>, or through the Preferences.");
						result.addSelectionListener(new RefreshResourcesLinkListener(this, dialogRef));
						return result;
					})
			);
			((Dialog)dialogRef.get()).open();
			AiSettingsAccess.getInstance().getPreferences().setInt("refreshEmailNotVerified", 1);
		}
		// Runs whether or not the warning was shown.
		panel.refreshResources();
	}
}
