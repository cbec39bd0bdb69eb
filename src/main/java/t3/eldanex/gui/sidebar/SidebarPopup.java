package t3.eldanex.gui.sidebar;

import java.util.Timer;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import app.eldanex.gui.AppWindow;
import t3.utils.gui.theming.Theme;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;

/**
 * A pop-up window which temporarily hosts a composite taken from its own parent.
 *
 */
public class SidebarPopup extends Window {

	private Composite originalParent;
	private Composite savedParent;
	protected final Rectangle anchorBounds;
	private final Runnable onClose;
	private final int count;

	/**
	 * @param shell the parent shell
	 * @param content the composite shown inside the pop-up
	 * @param anchorBounds the bounds the pop-up is placed against
	 * @param count the number of items the pop-up lists (shown in its title, which screen readers read)
	 * @param onClose executed when the pop-up closes
	 */
	protected SidebarPopup(Shell shell, Composite content, Rectangle anchorBounds, int count, Runnable onClose) {
		super(shell);
		// Borderless tool window; a border is painted by the contents instead of the trim.
		setShellStyle(SWT.RESIZE | SWT.NO_TRIM | SWT.TOOL);
		originalParent = content;
		this.anchorBounds = anchorBounds;
		this.onClose = onClose;
		this.count = count;
	}

	/** The number of items the pop-up lists. */
	public int getCount() {
		return count;
	}

	@Override
	protected Control createContents(Composite parent) {
		
		// The frame returned here gets the reparented content as its child.
		DocsTableView result = new DocsTableView(this, parent, 0, this);
		result.setLayout(GridLayoutBuilder.create().margins(0, 1, 1, 1).build());
		result.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
		// The border is drawn on every side except the third flag, which is left open.
		result.addPaintListener(e -> SwtUtils.drawBorder(e.gc, result, Theme.getColor("smooth-border", Display.getDefault().getSystemColor(SWT.COLOR_GRAY)), true, true, false, true));
		
		reparentContents(result);
		
		return result;
	}

	protected void reparentContents (Composite newParent) {
		// The current parent is remembered so that close() can hand the composite back.
		savedParent = originalParent.getParent();
		originalParent.setParent(newParent);
	}
	
	protected void restoreParent () {
		// If the old parent was disposed while the popup was open, the content stays where it is.
		if (!SwtUtils.isDisposed(savedParent))
			originalParent.setParent(savedParent);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(count == 1 ? "1 item" : count + " items");
		
		// close when the pop-up loses the activation
		newShell.addListener(SWT.Deactivate, e -> close());
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) {
		Rectangle mainShellBounds = AppWindow.getInstance().getShell().getBounds();
		// Placed just right of the anchor, past the content area's left margin plus one scaled
		// pixel. The bottom edge lines up with the main shell's bottom, less the margin and one
		// pixel.
		return new Point(
			mainShellBounds.x + anchorBounds.x + anchorBounds.width + ((GridLayout)AppWindow.getInstance().getContentArea().getLayout()).marginLeft + SwtUtils.scale(1),
			mainShellBounds.y + mainShellBounds.height - anchorBounds.height - ((GridLayout)AppWindow.getInstance().getContentArea().getLayout()).marginBottom - SwtUtils.scale(1));
	}
	
	protected Point getInitialSize() {		
		// Fixed scaled width; the height matches the anchor.
		return new Point(SwtUtils.scale(305), anchorBounds.height);
	}

	@Override
	public boolean close() {
		// The content must be returned before super.close() disposes the shell, or the content
		// would be disposed with it.
		restoreParent();
		
		onClose.run();
		
		// The flag stays set for 1000 ms, then ResetPopupTask clears it.
		AppWindow.getInstance().setPopupClosing(true);
		
		// reset the flag one second later
		Timer timer = new Timer();
		timer.schedule(new ResetPopupTask(this, timer), 1000);
		
		return super.close();
	}
}
