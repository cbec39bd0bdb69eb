/*
 * On selection, asks the owning ResultView's loader to reload; the event details are not used.
 */
package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadSelectionListener extends SelectionAdapter {
	final ResultView owner;

	ReloadSelectionListener(ResultView view) {
		super();
		this.owner = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		owner.loader.reload();
	}
}
