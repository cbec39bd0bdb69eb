package t3.eldanex.gui.sidebar;

import java.util.function.Supplier;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;

import app.utils.gui.FontKey;
import t3.utils.gui.Fonts;
import t3.utils.gui.RotatedLabel;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;

/**
 * This class represents a generic {@linkplain SidebarItem} for the Sidebar.
 */
public class SidebarTab extends SidebarItem {
	/**
	 * The constructor accepts a title as a {@link String} and a {@link Runnable}
	 * which is executed when the tab is clicked.
	 * 
	 * @param parent the parent composite
	 * @param title the name that appears in the tab
	 * @param action the action executed upon a mouse click
	 */
	public SidebarTab(Composite parent, String title, Supplier groupFactory, Runnable action) {
		// Style 0 is passed to the item.
		super(parent, groupFactory, 0);
		setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		
		RotatedLabel label = new RotatedLabel(this, title, -90);
		label.setFont(Fonts.get(FontKey.SIDEBAR_TAB_FONT, SwtUtils.getDisplay()));
		label.setLayout(GridLayoutBuilder.create().build());
		
		GC gc = new GC(label);
		// The label is rotated -90 degrees, so its text width becomes its height hint, plus 20 px
		// padding. Example: text 80 px wide gives a 100 px hint.
		label.setLayoutData(GridDataBuilder.fill().grab(true, false).hint(-1, gc.textExtent(title).x + 20).build());
		// The GC was only needed for measuring and is freed right away.
		gc.dispose();

		label.addMouseListener(new TabClickListener(this, action));
		label.setCursor(handCursor);
		label.addMouseTrackListener(createHoverListener());
	}
}
