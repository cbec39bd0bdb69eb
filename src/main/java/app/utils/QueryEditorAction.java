/*
 * Handles a selection in the query editor by opening a text dialog prefilled with the editor's
 * current query, formatted as JSON with the user's format settings. If the user confirms with OK,
 * the edited text replaces the query field's contents; any other close leaves the query unchanged.
 */
package app.utils;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.dialogs.TextInputDialog;
import t3.utils.json.format.JsonFormatter;
import t3.utils.settings.AiSettingsAccess;

/**
 * Action for query editor
 *
 */
class QueryEditorAction extends SelectionAdapter {

	/**
	 * Used only to obtain the parent shell for the dialog.
	 */
	final Composite composite;
	final QueryEditorPart editor;

	QueryEditorAction( QueryEditorPart queryEditorPart, Composite composite ){
		this.editor = queryEditorPart;
		this.composite = composite;
	}

	/**
	 * Opens dialog to edit the formatted query in a JSON editor and applies the result on OK
	 */
	@Override
	public void widgetSelected( SelectionEvent e ){
		TextInputDialog dialog = new TextInputDialog( composite.getShell(), 0, 0 );
		dialog.setTitle( "Query JSON Editor" );
		dialog.setOkButtonLabel( IDialogConstants.OK_LABEL );
		dialog.setInputText( JsonFormatter.format( editor.queryField.getQueryText(), AiSettingsAccess.getInstance().getJsonFormatOptions() ) );

		if( dialog.open() == Window.OK ){
			String jsonText = dialog.getInputText();
			// The dialog text is written back as entered, without reformatting or validation.
			editor.queryField.setText( jsonText );
		}
	}

}
