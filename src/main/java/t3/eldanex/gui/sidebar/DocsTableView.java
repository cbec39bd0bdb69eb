package t3.eldanex.gui.sidebar;

import org.eclipse.swt.widgets.Composite;

/**
 * The frame of a {@link SidebarPopup}, which takes the pop-up's content as its child.
 */
class DocsTableView extends Composite {
	final SidebarPopup popup;

	DocsTableView(SidebarPopup popup, Composite parent, int style, SidebarPopup owner) {
		super(parent, style);
		// A non-null owner wins over the popup argument; the popup argument is used only when
		// owner is null.
		this.popup = owner != null ? owner : popup;
	}
}
