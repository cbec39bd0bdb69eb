/*
 * Handles a click on the link in the email-not-verified warning: closes that warning dialog, then
 * opens the email verification dialog over the main window.
 */
package t3.eldanex.gui.sidebar;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.common.account.verification.EmailVerification;
import app.eldanex.gui.AppWindow;

class RefreshResourcesLinkListener extends SelectionAdapter {
	final RefreshServerResourcesListener owner;
	final AtomicReference dialogRef;

	RefreshResourcesLinkListener(RefreshServerResourcesListener listener, AtomicReference reference) {
		super();
		this.owner = listener;
		this.dialogRef = reference;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		((Dialog)dialogRef.get()).close();
		// The warning is reached through the shared reference, which is filled before that dialog
		// opens, so it is set by the time the link can be clicked.
		EmailVerification.showVerifyDialog(AppWindow.getInstance().getShell(), "Refresh My Resources pane", "refresh My Resources pane", "Resource pane");
	}
}
