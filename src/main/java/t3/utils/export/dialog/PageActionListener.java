/*
 * Calls the JSON import editor's performAction on each selection of the attached widget; the event
 * is not read.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PageActionListener extends SelectionAdapter {
	final JsonImportEditor owner;

	PageActionListener(JsonImportEditor owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.performAction();
	}
}
