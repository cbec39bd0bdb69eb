/*
 * Chooser that lists the given database names in a table and returns the picked one through
 * getSelectedName. createDialogArea builds a label and a TablePanel whose viewer is fed the list.
 * Table selection, the base class's button refresh and a double click all go through
 * updateSelection. updateSelection records the first selected row's text and enables OK only while
 * a row is selected. A double click also confirms the dialog once a name is known.
 */
package eldanex.gui.mapping;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.gui.dialogs.AbstractPathChooser;
import t3.utils.gui.icons.IconKey;
import t3.utils.gui.icons.Icons;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/**
 * This class generates the dialog where users select a database. 
 * 
 *
 */
public class SelectDatabaseDialog extends AbstractPathChooser {
	
	/**
	 * Null until a row has been selected; an emptied selection disables OK but leaves the last
	 * name in place.
	 */
	private String selectedName;
	private List databases;
	private TableViewer viewer;

	protected SelectDatabaseDialog(Shell parent, List items) {
		super(parent);
		
		this.databases = items;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);	
		newShell.setText("Select a Database");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
				
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
		composite.setLayout(GridLayoutBuilder.create().columns(1).margins(8, 8, 15, 0).build());
		
		Label firstline = new Label(composite, SWT.NONE);
		firstline.setText("Please select a database:");
		firstline.setLayoutData(GridDataBuilder.create().align(SWT.LEFT, SWT.CENTER).span(1, 1).grab(true, false).build());

		TablePanel panel = new TablePanel(composite, SWT.BORDER);
		panel.setLayoutData(GridDataBuilder.fill().grab(true, true).hint(300, 200).build());
		
		viewer = panel.getViewer();
		viewer.getTable().addSelectionListener(new DatabaseSelectionListener(this));

		Image itemImage = Icons.get(IconKey.Database);
		panel.setLabelProvider(new DatabaseLabelProvider(this, itemImage));
		// updateSelection runs first so selectedName reflects the double-clicked row; with no name
		// yet the dialog stays open.
		viewer.addDoubleClickListener(e -> {
			updateSelection();
			if (selectedName != null)
				okPressed();
		});
		viewer.setInput(databases);
		viewer.getTable().setFocus();
		
		return composite;
	}

	/**
	 * OK's state follows the table selection, so the base class's refresh reuses updateSelection.
	 */
	@Override
	protected void updateButtons() {
		updateSelection();
	}
	
	protected void updateSelection() {
		TableItem selected[] = viewer.getTable().getSelection();
		if (selected != null && selected.length > 0) {
			// With several rows selected, the first entry of the selection array gives the name.
			selectedName = selected[0].getText();
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
		else {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
	}

	public String getSelectedName() {
		return selectedName;
	}

}
