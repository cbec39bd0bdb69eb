package t3.eldanex.gui.sidebar;

import java.util.function.Function;
import java.util.function.ToIntFunction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/**
 * The vertical bar of {@link SidebarItem}s at the window's edge; a tab opens its pane in a
 * {@link SidebarPopup} beside the bar.
 */
public class Sidebar extends Composite {
	/** Hidden holder of the panes while no pop-up shows them. */
	private final Composite store;
	/**
	 * Null while no pop-up is open; the pop-up's close callback sets it back to null.
	 */
	private SidebarPopup popup;

	public Sidebar(Composite parent, int style) {
		super(parent, style);
		setLayout(GridLayoutBuilder.create().margins(0, 0, 0, 0).build());
		store = new Composite(this, SWT.NONE);
		store.setLayout(new FillLayout());
		// Excluded from the grid and hidden, so panes kept here take no room in the bar.
		final GridData hidden = new GridData();
		hidden.exclude = true;
		store.setLayoutData(hidden);
		store.setVisible(false);
	}

	/**
	 * Adds a tab whose click opens (or closes) a pop-up with the pane that the factory builds once;
	 * the counter refreshes the pane and answers how many items it lists.
	 */
	public SidebarTab addTab(String title, Function<Composite, Composite> paneFactory, ToIntFunction<Composite> counter) {
		// One-element arrays let the lambdas set and read the pane and the tab, which have no
		// value yet when the lambdas are made.
		final Composite[] pane = new Composite[1];
		final SidebarTab[] tab = new SidebarTab[1];
		tab[0] = new SidebarTab(this, title, () -> {
			// The pane is built once and reused; it is built again in the store only if it has
			// been disposed.
			if (pane[0] == null || pane[0].isDisposed()) {
				pane[0] = paneFactory.apply(store);
				pane[0].setLayoutData(GridDataBuilder.fill().grab(true, true).build());
			}
			return pane[0];
		}, () -> togglePopup(tab[0], counter));
		return tab[0];
	}

	private void togglePopup(SidebarTab tab, ToIntFunction<Composite> counter) {
		// A click while a pop-up is open closes it instead of opening a second one.
		if (popup != null) {
			popup.close();
			return;
		}
		final Composite pane = (Composite) tab.createGroup();
		popup = new SidebarPopup(getShell(), pane, getBounds(), counter.applyAsInt(pane), () -> popup = null) {
			@Override
			public boolean close() {
				// A dialog that the pane opened (a child shell) takes the activation; the pop-up stays open under it.
				return getShell() != null && !getShell().isDisposed() && getShell().getShells().length > 0 ? false : super.close();
			}
		};
		popup.open();
	}
}
