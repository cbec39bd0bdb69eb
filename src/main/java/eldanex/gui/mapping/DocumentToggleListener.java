/*
 * Keeps a documents toggle and a document toggle in opposite selection states and passes the
 * documents state to the host. Either click is handled the same way: the document item is
 * corrected if needed, then the documents icon and the host mode follow the documents item.
 */
package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;

class DocumentToggleListener extends SelectionAdapter {
	final ToolItem documentsItem;
	final ToolItem documentItem;
	final ComboOwner host;

	DocumentToggleListener ( final ComboOwner host,final ToolItem documentsItem,final ToolItem documentItem ) {
		this.host = host;
		this.documentsItem = documentsItem;
		this.documentItem = documentItem;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		boolean docsFlag = documentsItem.getSelection();
		boolean docFlag = documentItem.getSelection();

		// Example: both items selected gives docsFlag true, so the document item is cleared; both
		// cleared sets it. Afterwards exactly one of the two is selected.
		if (docFlag == docsFlag) {
			documentItem.setSelection(!docsFlag);

			documentItem.setImage(IconLoader.getImage((!docsFlag ? AppWindow.DocumentToggled : AppWindow.Document)));
		}
		documentsItem.setImage(IconLoader.getImage((docsFlag ? AppWindow.DocumentsToggled : AppWindow.Documents)));

		host.setDocumentsMode(docsFlag);
	}

}
