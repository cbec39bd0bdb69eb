/*
 * On each selection, sets the owning CSV panel's header row flag to true and then redraws its
 * preview, so the preview is built with the flag already set.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CheckSelectionListener extends SelectionAdapter {
	final CsvImportPanel owner;

	CheckSelectionListener(CsvImportPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.setHeaderRow(true);
		owner.updatePreview();
	}
}
