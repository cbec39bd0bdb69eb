package t3.eldanex.gui.sidebar;

import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.GridLayoutBuilder;

/**
 * The vertical bar of {@link SidebarItem}s at the window's edge.
 */
public class Sidebar extends Composite {
	public Sidebar(Composite parent, int style) {
		super(parent, style);
		setLayout(GridLayoutBuilder.create().margins(0, 0, 0, 0).build());
	}
}
