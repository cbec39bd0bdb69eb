package t3.eldanex.gui.sidebar;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.utils.widgets.GridLayoutBuilder;

/**
 * An entry of the sidebar: a composite that, when clicked, shows the group that its factory builds.
 */
public class SidebarItem extends Composite {
	protected final Cursor handCursor;
	/**
	 * Raw Supplier: createGroup hands back whatever it yields, typed as Object.
	 */
	protected final Supplier groupFactory;

	public SidebarItem(Composite parent, Supplier groupFactory, int style) {
		super(parent, style);
		this.groupFactory = groupFactory;
		// A system cursor belongs to the display and is not disposed with this item.
		this.handCursor = getDisplay().getSystemCursor(SWT.CURSOR_HAND);
		setLayout(GridLayoutBuilder.create().margins(0, 0, 0, 0).build());
	}

	/** Builds the group (the contents) that this item shows. */
	public Object createGroup() {
		// With no factory the item has no group and this returns null.
		return groupFactory == null ? null : groupFactory.get();
	}

	/** Highlights the item while the mouse is over the control the listener is added to. */
	protected MouseTrackListener createHoverListener() {
		return new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				((Control) e.widget).setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				((Control) e.widget).setBackground(null);
			}
		};
	}
}
