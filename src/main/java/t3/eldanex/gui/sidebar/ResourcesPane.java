package t3.eldanex.gui.sidebar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;

import app.eldanex.gui.AppWindow;
import app.explorer.tree.SharingTreeView;
import t3.common.account.session.AccountSession;
import t3.tasks.ItemRepository;
import t3.tasks.TaskFilter;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/**
 * The My Resources pane of the sidebar: the user's saved tasks, with a link that refreshes them,
 * and the team sharing tree (the account and the saved queries).
 * Shared folders come only with a verified account; otherwise only local resources are shown.
 */
public class ResourcesPane extends Composite {
	private final Label status;
	private final List items;
	private final SharingTreeView sharing;

	public ResourcesPane(Composite parent, int style) {
		super(parent, style);
		setLayout(GridLayoutBuilder.create().build());
		Link refresh = new Link(this, SWT.NONE);
		refresh.setText("<a>Refresh</a>");
		refresh.addSelectionListener(new RefreshServerResourcesListener(this));
		status = new Label(this, SWT.WRAP);
		status.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		items = new List(this, SWT.V_SCROLL);
		items.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
		// the team sharing tree; opening a query from it closes the pop-up that shows the pane
		sharing = new SharingTreeView(AppWindow.getInstance(), this, () -> {
			// The pane may also sit in the main window; only a shell other than the main window's
			// is closed.
			if (getShell() != AppWindow.getInstance().getShell()) {
				getShell().close();
			}
		});
		sharing.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
		// Runs last: refreshResources uses status, items and sharing, so all three must exist
		// first.
		refreshResources();
	}

	/** Reads the saved tasks and the account state again; returns the number of resources listed. */
	public int refreshResources() {
		items.removeAll();
		for (TaskFilter item : ItemRepository.getInstance().getAll()) {
			items.add(item.getName());
		}
		// Example: an unverified account with nothing saved reads "Local resources only (none
		// saved yet)".
		status.setText((AccountSession.isEmailVerified() ? "Local and shared resources" : "Local resources only")
				+ (items.getItemCount() == 0 ? " (none saved yet)" : ""));
		sharing.refresh();
		// The status text can change length, so the whole tree is laid out again to rewrap the
		// label.
		layout(true, true);
		return items.getItemCount();
	}
}
