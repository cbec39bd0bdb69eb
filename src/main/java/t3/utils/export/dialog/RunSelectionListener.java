/*
 * Starts the JSON import editor's runImport on each selection of the attached widget; the event
 * details are ignored.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunSelectionListener extends SelectionAdapter {
	final JsonImportEditor owner;

	RunSelectionListener(JsonImportEditor owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.runImport();
	}
}
