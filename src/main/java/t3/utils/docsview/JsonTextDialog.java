/*
 * Shows one or more JSON texts, each in its own multi-line field with an optional label above it,
 * and a red error line below them all. When editable, OK parses every field in order and closes
 * only if all of them parse; otherwise the first failure appears in the error line and the dialog
 * stays open.
 */
package t3.utils.docsview;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.document.Document2;
import t3.utils.conversion.json.parser.JsonParser2;
import t3.utils.errors.ParseException;

/**
 * Shows the JSON text of a document, read-only or for editing; an edited text must parse as one
 * document (shell forms such as ObjectId(...) and ISODate(...) are allowed) before OK closes.
 */
class JsonTextDialog extends Dialog {

    private final String title;
    /**
     * Parallel to texts by index; a null entry shows no label and adds no prefix to a parse error.
     */
    private final String[] labels;
    private final String[] texts;
    private final boolean editable;
    private Text[] fields;
    private Label error;
    /**
     * Filled by okPressed; null until OK is pressed.
     */
    private Document2[] parsed;

    /** One text per label; with {@code editable} false only a Close button is shown. */
    JsonTextDialog(final Shell parent, final String title, final boolean editable, final String[] labels, final String[] texts) {
        super(parent);
        this.title = title;
        this.editable = editable;
        this.labels = labels;
        this.texts = texts;
        // Adds resizing to the default dialog style so the large text fields can be enlarged.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    JsonTextDialog(final Shell parent, final String title, final boolean editable, final String text) {
        this(parent, title, editable, new String[] { null }, new String[] { text });
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected Point getInitialSize() {
        return new Point(640, 520);
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        fields = new Text[texts.length];
        for (int i = 0; i < texts.length; i++) {
            if (labels[i] != null) {
                new Label(area, SWT.NONE).setText(labels[i]);
            }
            // Without editable the field gets SWT.READ_ONLY, so its text cannot be changed.
            fields[i] = new Text(area, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | (editable ? 0 : SWT.READ_ONLY));
            fields[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            fields[i].setText(texts[i]);
            fields[i].setData("name", "json" + i);
        }
        error = new Label(area, SWT.WRAP);
        // Fills the width but takes no spare height, leaving that to the text fields.
        error.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        error.setForeground(area.getDisplay().getSystemColor(SWT.COLOR_RED));
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        if (editable) {
            super.createButtonsForButtonBar(parent);
        } else {
            // Close is given CANCEL_ID and made the default button, so closing never reaches
            // okPressed and getDocuments stays null.
            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, true);
        }
    }

    @Override
    protected void okPressed() {
        parsed = new Document2[fields.length];
        for (int i = 0; i < fields.length; i++) {
            try {
                parsed[i] = new JsonParser2().parse(fields[i].getText(), true);
            } catch (final ParseException e) {
                // Only the first failing text is reported; with the label "Filter" the line reads
                // "Filter " followed by the parser's message.
                error.setText((labels[i] != null ? labels[i] + " " : "") + e.getMessage());
                // Relayouts with changed sizes so the wrapping label takes the height its new text
                // needs.
                error.getParent().layout(true, true);
                // Returning before super.okPressed keeps the dialog open with the user's text as
                // typed.
                return;
            }
        }
        super.okPressed();
    }

    /** The documents the texts hold, after OK. */
    Document2[] getDocuments() {
        return parsed;
    }
}
