/*
 * Routes every selection of the attached widget to the owning wizard's runAction; the event itself
 * is never read.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener extends SelectionAdapter {
	final ExportWizard owner;

	ActionSelectionListener(ExportWizard owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.runAction();
	}
}
