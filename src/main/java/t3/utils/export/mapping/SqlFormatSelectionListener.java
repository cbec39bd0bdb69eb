/*
 * Copies the combo's selected SQL format into the owner's formatOptions, mapping the index into
 * availableExportFormats.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.sqlnosql.SqlFormat;

class SqlFormatSelectionListener extends SelectionAdapter {
	final SqlExportOptionsPanel owner;
	
	SqlFormatSelectionListener(SqlExportOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		int idx = owner.sqlFormatCombo.getSelectionIndex();
		// The index is clamped to the list: -1 for no selection becomes 0, and an index past the
		// end becomes the last format.
		owner.formatOptions.sqlFormat = SqlFormat.availableExportFormats().get(Math.max(0, Math.min(SqlFormat.availableExportFormats().size() - 1, idx)));
	}
}
