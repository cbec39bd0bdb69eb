/*
 * Button handler that starts the import on the page it was given, but only once the page has a
 * source table and its selector shows a name; otherwise it shows a warning and starts nothing.
 */
package t3.utils.export.sqlimport;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.MessageDialogs;

class ImportSelectionListener extends SelectionAdapter
	{
	final SqlImportPage	sqlImportEditor;

	ImportSelectionListener( SqlImportPage sqlImportEditor )
		{
		this.sqlImportEditor = sqlImportEditor;
		}

	@Override
	public void widgetSelected( SelectionEvent e )
		{
		// isBlank treats a null, empty or whitespace-only selected name the same as no selection.
		if ( sqlImportEditor.sourceTable == null || StringUtils.isBlank( sqlImportEditor.sourceTableSelector.getSelectedName() ) )
			MessageDialogs.showWarning( sqlImportEditor.getShell(), "SQL Import - Data Masking", "Please select a source table first" );
		else
			sqlImportEditor.startImport();
		}
	}
