/*
 * Mouse handler that opens the page's field editor on any double-click, whatever the event's
 * position or button.
 */
package t3.utils.export.sqlimport;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class TableDoubleClickAdapter extends MouseAdapter
	{
	final SqlImportPage	sqlImportEditor;

	TableDoubleClickAdapter( SqlImportPage sqlImportEditor )
		{
		this.sqlImportEditor = sqlImportEditor;
		}

	@Override
	public void mouseDoubleClick( MouseEvent e )
		{
		sqlImportEditor.openFieldEditor();
		}
	}
