/*
 * Panel that edits one SqlExportOptions object: the table name, SQL format, CREATE and DROP
 * statements, an automatic key column and an optional schema. The widgets are package-visible so
 * separate listener classes such as SqlFormatSelectionListener can read them and write changes
 * back into formatOptions, while loadOptions copies option values into the widgets.
 * setFormatOptions swaps the object the listeners write to and reloads the widgets from it, and
 * getFormatOptions returns that same object. loadOptions runs at the end of the constructor, once
 * every widget exists, to show the default options.
 */
package t3.utils.export.mapping;

import com.google.common.base.Strings;

import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import t3.utils.widgets.WidgetFactory;
import app.utils.export.formatoptions.SqlExportOptions;
import t3.sqlnosql.SqlFormat;

/**
 * Panel to edit the SQL export options.
 */
public class SqlExportOptionsPanel extends Composite {

	/**
	 * Starts as a default instance; listeners look this field up on each event, so they always
	 * write to the current object.
	 */
	SqlExportOptions formatOptions = new SqlExportOptions();
	final Text tableNameText;
	final Combo sqlFormatCombo;
	final Button createTableButton;
	final Button dropTableButton;
	final Button autoIncrementKeyButton;
	final Button schemaButton;
	final Text schemaText;

	public SqlExportOptionsPanel(Composite parent, int style) {
		super(parent, style);
		setLayout(GridLayoutBuilder.defaults().build());

		var tableNamePanel = new Composite(this, SWT.NONE);
		tableNamePanel.setLayout(GridLayoutBuilder.compact().margins(0, 0).columns(2).build());

		Label tableNameLabel = new Label(tableNamePanel, SWT.NONE);
		tableNameLabel.setText("SQL Table Name:");
		tableNameLabel.setLayoutData(GridDataBuilder.fixed().hint(110, SWT.DEFAULT).build());

		tableNameText = WidgetFactory.textFactory.create(tableNamePanel);
		tableNameText.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		tableNameText.addModifyListener(new NameEditorModifyListener(this));

		Label formatLabel = new Label(tableNamePanel, SWT.NONE);
		formatLabel.setText("SQL Format:");
		formatLabel.setLayoutData(GridDataBuilder.fixed().hint(110, SWT.DEFAULT).build());

		sqlFormatCombo = WidgetFactory.comboFactory.create(tableNamePanel);
		// Items are display names in the order of availableExportFormats, so combo index i stands
		// for element i of that list; loadOptions and SqlFormatSelectionListener both depend on
		// this order.
		sqlFormatCombo.setItems(
			SqlFormat.availableExportFormats().stream().map(format -> format.getDisplayName()).collect(Collectors.toList()).toArray(new String[0])
		);
		sqlFormatCombo.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		sqlFormatCombo.addSelectionListener(new SqlFormatSelectionListener(this));
		sqlFormatCombo.setToolTipText("Select the SQL format that is closest to the database server you are targeting." +
		"\nFormats with a minimal server version will enable additional export features, but are less compatible.");

		createTableButton = new Button(this, SWT.CHECK);
		dropTableButton = new Button(this, SWT.CHECK);
		autoIncrementKeyButton = new Button(this, SWT.CHECK);
		createTableButton.setText("Add 'CREATE TABLE' statement");
		createTableButton.addSelectionListener(new CreateTableSelectionListener(this));
		dropTableButton.setText("Add 'DROP TABLE IF EXISTS' statement");
		dropTableButton.addSelectionListener(new DropTableOptionAdapter(this));
		autoIncrementKeyButton.setText("Use an extra, automatically incremented column as primary key, instead of MongoDB's _id field");
		autoIncrementKeyButton.addSelectionListener(new AutoIncrementKeyOptionAdapter(this));
		autoIncrementKeyButton.setToolTipText("Select this if your _id field causes collision when importing the generated SQL file.");
		
		Composite schemaPanel = new Composite(this, SWT.NONE);
		schemaPanel.setLayout(GridLayoutBuilder.compact().margins(0, 0).columns(2).build());
		schemaPanel.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		
		schemaButton = new Button(schemaPanel, SWT.CHECK);
		schemaText = WidgetFactory.textFactory.create(schemaPanel);
		// The width hint of 200 is scaled by SwtUtils.scale before use.
		schemaText.setLayoutData(GridDataBuilder.fixed().hint(SwtUtils.scale(200), SWT.DEFAULT).build());
		schemaButton.setText("Target a specific schema/database:");
		schemaButton.setToolTipText("Uses fully qualified identifiers to make the script independent of the selected/active database or schema.");
		schemaButton.addSelectionListener(new PrefixToggleSelectionAdapter(this));
		schemaText.addModifyListener(new SchemaTextModifyListener(this));
		
		loadOptions(formatOptions);
	}

	public SqlExportOptions getFormatOptions() {
		return formatOptions;
	}

	public void setFormatOptions(SqlExportOptions value) {
		this.formatOptions = value;
		loadOptions(value);
	}


	private void loadOptions(SqlExportOptions value) {
		tableNameText.setText(String.valueOf(value.tableName));
		SqlFormat sql = value.sqlFormat;
		// A format missing from the list gives indexOf -1, which selects entry 0. Combo.select
		// fires no selection event, so formatOptions.sqlFormat itself is left unchanged.
		sqlFormatCombo.select(Math.max(0, SqlFormat.availableExportFormats().indexOf(sql)));
		
		createTableButton.setSelection(value.useCreateTableStmt);
		// The DROP and auto-increment options are enabled only when CREATE TABLE is on, but their
		// saved selections are still shown.
		dropTableButton.setEnabled(value.useCreateTableStmt);
		autoIncrementKeyButton.setEnabled(value.useCreateTableStmt);
		dropTableButton.setSelection(value.useDropTableStmt);
		autoIncrementKeyButton.setSelection(value.useAutoPrimaryKey);
		
		// A null or empty schema name means no schema: the checkbox is cleared and the text field
		// is disabled and blank.
		boolean hasSchema = !Strings.nullToEmpty(value.schemaName).isEmpty();
		schemaButton.setSelection(hasSchema);
		schemaText.setEnabled(hasSchema);
		schemaText.setText(Strings.nullToEmpty(value.schemaName));
	}
}
