/*
 * When clicked, starts masking on the owning import page, but first shows a message and stops if
 * masking is unset or the source collection name is empty.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.MessageDialogs;

class MaskedImportListener extends SelectionAdapter {
	final MaskingImportPage owner;

	MaskedImportListener(MaskingImportPage owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// sourceCollection must not be null, since equals is called on it.
		if (owner.masking == null || owner.sourceCollection.equals("")) {
			MessageDialogs.showMessage(owner.getShell(),
				"Collection Import - Data Masking",
				"Please select a source collection first");
			return;
		}
		
		owner.runMasking();
	}
}
