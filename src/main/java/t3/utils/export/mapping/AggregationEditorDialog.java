/*
 * Modal dialog that edits an aggregation, a pipeline and its options, for one collection of a
 * database connection. The constructor only stores these inputs; createDialogArea builds and loads
 * an AggregationEditorPanel from them. OK saves through the panel and closes only when saving
 * succeeds, and getResult then reads the panel's aggregation, falling back to its default one.
 */
package t3.utils.export.mapping;

import com.mongodb.AggregationOptions;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.aggregation.editor.AggregationEditorPanel;
import t3.utils.widgets.GridDataBuilder;
import t3.eldanex.gui.aggregation.model.AggregationModel;
import t3.utils.connman.ConnectionConfig;
import t3.utils.gui.dialogs.BaseDialog;

public class AggregationEditorDialog extends BaseDialog
{
	private ConnectionConfig connection;
	private String database;
	private String collection;
	private List pipeline;
	private AggregationOptions aggregationOptions;
	private AggregationEditorPanel panel;


	public AggregationEditorDialog(Shell shell, ConnectionConfig connection, String database, String collection, List pipeline, AggregationOptions aggregationOptions) {
		super(shell);
		setTitle("Aggregation editor");
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.pipeline = pipeline;
		this.aggregationOptions = aggregationOptions;
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);

		// The panel's toolbar and status area are hidden, and the hint and minimum size of 1050 by
		// 640 set the dialog's size.
		panel = new AggregationEditorPanel(null, composite, SWT.NONE, false, connection, database, collection, false);
		panel.setToolbarVisible(false);
		panel.setStatusVisible(false);
		panel.setLayoutData(GridDataBuilder.fixed().grab(true, true).padding(4, 4).hint(1050, 640).minimumSize(1050, 640).build());
		// The model is built from the constructor's inputs and loaded under the name "Export"
		// before the panel is initialized.
		panel.load("Export", AggregationModel.create(database, collection, pipeline, aggregationOptions));
		panel.init();

		return parent;
	}
	
	
	@Override
	protected void okPressed()
	{
		// When saveChanges returns false, the dialog stays open.
		if(panel.saveChanges()) {
			close();
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
		createButton(parent, IDialogConstants.OK_ID, "Save changes", true);
	}

	/**
	 * Reads the panel, so it works only after createDialogArea has run.
	 */
	public AggregationModel getResult() {
		return null != panel.getAggregation()
				? panel.getAggregation()
				: panel.getDefaultAggregation();
	}
}
