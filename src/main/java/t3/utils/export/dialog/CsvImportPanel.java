/*
 * Builds the CSV page's controls in createSource and keeps one CsvOptions that the header check
 * updates at once and buildSource fills from the other controls. Editing the file path, or turning
 * the header off, rereads the file through updatePreview. That turns the row at skipLines into
 * column names and shows them all checked; columns stays null when the file is missing or fails to
 * parse. Delimiter changes and turning the header on go through DelimiterSelectionListener and
 * CheckSelectionListener. buildSource validates the file and delimiter, copies the columns'
 * disabled flags into skipFields, and passes new CsvOptions(csvOptions) to the import unit rather
 * than this instance.
 */
package t3.utils.export.dialog;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.CsvOptions$EmptyFieldImportStrategy;
import app.utils.export.formatoptions.Delimiter;
import t3.utils.connman.ConnectionConfig;
import t3.utils.docsview.DelegatingLabelProvider;
import t3.utils.export.importer.CsvDocumentReader;
import t3.utils.export.importer.ImportUnit;

/**
 * The import wizard's CSV page: the CSV file, its delimiter (a listed one or another character),
 * whether the first row holds the field names, what an empty field becomes, the file's columns
 * (unchecked ones are not imported), and the target.
 */
public class CsvImportPanel extends ImportSourcePage {
    /**
     * Shared by the preview, the header check and buildSource, so a change made by one is seen by
     * the others.
     */
    final CsvOptions csvOptions = new CsvOptions();
    Text fileText;
    Combo delimiterCombo;
    Text customDelimiterField;
    Button headerCheck;
    Combo emptyFieldCombo;
    /** The file's columns as read with the current options; null before a file was read. */
    ExportTable columns;
    CheckboxTableViewer columnsViewer;
    Color disabledColor;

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
        // "Other" comes after the last Delimiter, so its index equals Delimiter.values().length;
        // buildSource relies on this to tell it apart.
        delimiterCombo.add("Other");
        delimiterCombo.select(0);
        customDelimiterField = new Text(page, SWT.BORDER);
        // Limited to one character, since only charAt(0) is used as the delimiter.
        customDelimiterField.setTextLimit(1);
        customDelimiterField.setEnabled(false);
        customDelimiterField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        delimiterCombo.addSelectionListener(new DelimiterSelectionListener(this));
        // Typing a custom character fires the combo's selection listeners, so an edit here is
        // handled like picking a delimiter.
        customDelimiterField.addListener(SWT.Modify, e -> delimiterCombo.notifyListeners(SWT.Selection, new Event()));
        fileText.addListener(SWT.Modify, e -> updatePreview());
        label(page, "");
        headerCheck = new Button(page, SWT.CHECK);
        headerCheck.setText("The first row holds the field names");
        // The check starts from the options' noHeader flag, inverted.
        headerCheck.setSelection(!csvOptions.noHeader);
        headerCheck.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        final CheckSelectionListener headerOn = new CheckSelectionListener(this);
        // Turning the header on is handed to CheckSelectionListener. Turning it off updates the
        // options and rereads the columns here.
        headerCheck.addListener(SWT.Selection, e -> {
            if (headerCheck.getSelection()) {
                headerOn.widgetSelected(new SelectionEvent(e));
            } else {
                setHeaderRow(false);
                updatePreview();
            }
        });
        label(page, "Empty fields:");
        emptyFieldCombo = new Combo(page, SWT.READ_ONLY);
        for (CsvOptions$EmptyFieldImportStrategy s : CsvOptions$EmptyFieldImportStrategy.values()) {
            emptyFieldCombo.add(s.getDescription());
        }
        // The combo's items follow the enum's order, so the ordinal and the selection index match,
        // both here and in buildSource.
        emptyFieldCombo.select(csvOptions.emptyFieldImportStrategy.ordinal());
        emptyFieldCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        label(page, "Columns:");
        disabledColor = page.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
        columnsViewer = CheckboxTableViewer.newCheckList(page, SWT.BORDER);
        columnsViewer.setContentProvider(ArrayContentProvider.getInstance());
        columnsViewer.setLabelProvider(new DelegatingLabelProvider(new RowLabelProvider(this)));
        columnsViewer.addCheckStateListener(e -> {
            ((RowAccessor) e.getElement()).setEnabled(e.getChecked());
            columnsViewer.update(e.getElement(), null);
        });
        final GridData columnsData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        columnsData.heightHint = 100;
        columnsViewer.getTable().setLayoutData(columnsData);
    }

    /** Reads the file's columns with the current delimiter and header choice into the columns table. */
    void updatePreview() {
        // Cleared first, so a missing or unparsable file leaves no stale columns for buildSource.
        columns = null;
        if (Files.isRegularFile(Paths.get(fileText.getText().trim()))) {
            try (Reader in = Files.newBufferedReader(Paths.get(fileText.getText().trim()), StandardCharsets.UTF_8)) {
                final List<List<String>> records = CsvDocumentReader.parse(in, csvOptions);
                final List<String> keys = new ArrayList<>();
                // The row at skipLines is taken as the header or the first data row; with no more
                // records than skipLines there are no columns. Example: skipLines 0 and a first
                // row "id,,name" gives id, field2, name.
                final List<String> first = records.size() > csvOptions.skipLines ? records.get(csvOptions.skipLines) : List.of();
                for (int i = 0; i < first.size(); i++) {
                    // With no header, or for an empty header cell, a column is named "field" plus
                    // its 1-based position.
                    keys.add(csvOptions.noHeader || first.get(i).isEmpty() ? "field" + (i + 1) : first.get(i));
                }
                columns = new ExportTable(keys);
                setErrorMessage(null);
            } catch (Exception e) {
                setErrorMessage("The file does not parse: " + e.getMessage());
            }
        }
        columnsViewer.setInput(columns == null ? List.of() : columns.rows());
        // Every column starts checked after each read, so earlier unchecks do not survive a change
        // of file or options.
        columnsViewer.setAllChecked(true);
    }

    /** Redraws the columns table. */
    void refresh() {
        columnsViewer.refresh();
    }

    @Override
    protected ImportUnit buildSource() {
        if (!Files.isRegularFile(Paths.get(fileText.getText().trim()))) {
            setErrorMessage("Choose an existing CSV file.");
            return null;
        }
        // Indexes below the number of Delimiter values are the listed delimiters; the index after
        // them is "Other".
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
        // Reset to null so flags from an earlier call don't carry over when no columns were read.
        csvOptions.skipFields = null;
        if (columns != null) {
            // One entry per column read by the preview, copied element by element from
            // columns.disabled.
            csvOptions.skipFields = new Boolean[columns.disabled.length];
            for (int i = 0; i < columns.disabled.length; i++) {
                csvOptions.skipFields[i] = columns.disabled[i];
            }
        }
        return ImportUnit.csv(Paths.get(fileText.getText().trim()), new CsvOptions(csvOptions));
    }

    public void setFile(String path) {
        fileText.setText(path);
    }

    /** Turns the header row on or off. */
    public void setHeaderRow(boolean header) {
        headerCheck.setSelection(header);
        // Updates the options along with the check, because a programmatic setSelection does not
        // fire the check's selection listener.
        csvOptions.noHeader = !header;
    }
}
