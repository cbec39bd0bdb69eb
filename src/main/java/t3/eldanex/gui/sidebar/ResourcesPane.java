package t3.eldanex.gui.sidebar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.common.account.session.AccountSession;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/**
 * The My Resources pane of the sidebar: the user's resources, with a link that refreshes them.
 * Shared folders come only with a verified account; otherwise only local resources are shown.
 */
public class ResourcesPane extends Composite {
	private final Label status;

	public ResourcesPane(Composite parent, int style) {
		super(parent, style);
		setLayout(GridLayoutBuilder.create().build());
		Link refresh = new Link(this, SWT.NONE);
		refresh.setText("<a>Refresh</a>");
		refresh.addSelectionListener(new RefreshServerResourcesListener(this));
		status = new Label(this, SWT.WRAP);
		status.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		refreshResources();
	}

	/** Reads the account state again and shows which resources are available. */
	public void refreshResources() {
		status.setText(AccountSession.isEmailVerified()
				? "Local and shared resources"
				: "Local resources only");
		layout(true, true);
	}
}
