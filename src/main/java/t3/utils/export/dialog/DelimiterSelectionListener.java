/*
 * Maps the label chosen in the CSV panel's delimiter combo to a delimiter character in its
 * options, enabling the custom field only for "Other". Afterwards it refreshes both the preview
 * and the panel.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.export.formatoptions.Delimiter;

class DelimiterSelectionListener extends SelectionAdapter {
	final CsvImportPanel owner;

	DelimiterSelectionListener(CsvImportPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		String selected = owner.delimiterCombo.getText();
		
		// Labels must match the combo's text exactly; an unknown label leaves the current
		// delimiter unchanged but still disables the custom field. For example, "Semicolon (;)"
		// stores the character from Delimiter.SEMICOLON.
		if (!selected.equals("Other")) {
			switch (selected) {
				case "Comma (,)":
					owner.csvOptions.delimiter = Delimiter.COMMA.getDelimiter();
					break;
				
				case "Semicolon (;)":
					owner.csvOptions.delimiter = Delimiter.SEMICOLON.getDelimiter();
					break;
				
				case "Tab (\\t)":
					owner.csvOptions.delimiter = Delimiter.TAB.getDelimiter();
					break;

				case "Space ( )":
					owner.csvOptions.delimiter = Delimiter.SPACE.getDelimiter();
					break;
				
				case "Dot (.)":
					owner.csvOptions.delimiter = Delimiter.DOT.getDelimiter();
					break;

				case "Ampersand (&)":
					owner.csvOptions.delimiter = Delimiter.AMPERSAND.getDelimiter();
					break;
				
				case "Dash (-)":
					owner.csvOptions.delimiter = Delimiter.DASH.getDelimiter();
					break;
				
				case "Slash (/)":
					owner.csvOptions.delimiter = Delimiter.SLASH.getDelimiter();
					break;
			}
			
			owner.customDelimiterField.setEnabled(false);
		}
		else {
			owner.customDelimiterField.setEnabled(true);
			owner.customDelimiterField.setFocus();
			
			// With "Other" chosen and the custom field empty, the previous delimiter stays in
			// force until text is typed.
			if (!owner.customDelimiterField.getText().isEmpty()) {
				// XXX: currently only single-char delimiters are supported
				owner.csvOptions.delimiter = owner.customDelimiterField.getText().charAt(0);
			}
		}
		
		// refresh the preview with the new delimiter
		owner.updatePreview();
		owner.refresh();
	}
}
