package t3.utils.export.dialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.CsvOptions$EmptyFieldImportStrategy;
import app.utils.export.formatoptions.Delimiter;
import t3.utils.connman.ConnectionConfig;
import t3.utils.export.importer.ImportUnit;

/**
 * The import wizard's CSV page: the CSV file, its delimiter (a listed one or another character),
 * whether the first row holds the field names, what an empty field becomes, and the target.
 */
public class CsvImportPanel extends ImportSourcePage {
    final CsvOptions csvOptions = new CsvOptions();
    Text fileText;
    Combo delimiterCombo;
    Text customDelimiterField;
    Button headerCheck;
    Combo emptyFieldCombo;

    public CsvImportPanel(ConnectionConfig connection, String database, String collection) {
        super("csv_import_page", "CSV import", connection, database, collection);
        setDescription("Choose the CSV file, how it is read, and the target collection");
    }

    @Override
    protected void createSource(Composite page) {
        label(page, "CSV file:");
        fileText = JsonImportEditor.fileField(page, "*.csv");
        label(page, "Delimiter:");
        delimiterCombo = new Combo(page, SWT.READ_ONLY);
        for (Delimiter d : Delimiter.values()) {
            delimiterCombo.add(d.getDescription());
        }
        delimiterCombo.add("Other");
        delimiterCombo.select(0);
        customDelimiterField = new Text(page, SWT.BORDER);
        customDelimiterField.setTextLimit(1);
        customDelimiterField.setEnabled(false);
        customDelimiterField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        delimiterCombo.addListener(SWT.Selection, e -> customDelimiterField.setEnabled(delimiterCombo.getSelectionIndex() == Delimiter.values().length));
        label(page, "");
        headerCheck = new Button(page, SWT.CHECK);
        headerCheck.setText("The first row holds the field names");
        headerCheck.setSelection(!csvOptions.noHeader);
        headerCheck.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        label(page, "Empty fields:");
        emptyFieldCombo = new Combo(page, SWT.READ_ONLY);
        for (CsvOptions$EmptyFieldImportStrategy s : CsvOptions$EmptyFieldImportStrategy.values()) {
            emptyFieldCombo.add(s.getDescription());
        }
        emptyFieldCombo.select(csvOptions.emptyFieldImportStrategy.ordinal());
        emptyFieldCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    }

    @Override
    protected ImportUnit buildSource() {
        if (!Files.isRegularFile(Paths.get(fileText.getText().trim()))) {
            setErrorMessage("Choose an existing CSV file.");
            return null;
        }
        final int d = delimiterCombo.getSelectionIndex();
        if (d < Delimiter.values().length) {
            csvOptions.delimiter = Delimiter.values()[d].getDelimiter();
        } else if (customDelimiterField.getText().isEmpty()) {
            setErrorMessage("Enter the delimiter character.");
            return null;
        } else {
            csvOptions.delimiter = customDelimiterField.getText().charAt(0);
        }
        csvOptions.noHeader = !headerCheck.getSelection();
        csvOptions.emptyFieldImportStrategy = CsvOptions$EmptyFieldImportStrategy.values()[emptyFieldCombo.getSelectionIndex()];
        return ImportUnit.csv(Paths.get(fileText.getText().trim()), new CsvOptions(csvOptions));
    }

    public void setFile(String path) {
        fileText.setText(path);
    }

    /** Turns the header row on or off. */
    public void setHeaderRow(boolean header) {
        headerCheck.setSelection(header);
    }
}
