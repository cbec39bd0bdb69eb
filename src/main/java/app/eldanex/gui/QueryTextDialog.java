/*
 * Edits a fixed set of labelled texts, one per label, and returns what was typed when Run was
 * pressed. The constructor copies the initial values and createDialogArea shows them. okPressed
 * then writes the texts back into that copy before the dialog closes, and that is the only time
 * the texts are read. A cancelled dialog leaves the copy as it was given.
 */
package app.eldanex.gui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog of one or more labelled multi-line texts and a Run button, used to edit an
 * aggregation pipeline, a map and a reduce function, or a SELECT. {@link #getValues()} gives the
 * texts as they were when Run was pressed.
 */
class QueryTextDialog extends Dialog {

    private final String title;
    private final String[] labels;
    private final String[] values;
    private final Text[] texts;

    QueryTextDialog(final Shell shell, final String title, final String[] labels, final String[] values) {
        super(shell);
        this.title = title;
        this.labels = labels;
        // Cloned so okPressed does not overwrite the caller's array; values must have at least as
        // many entries as labels.
        this.values = values.clone();
        this.texts = new Text[labels.length];
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(1, false));
        for (int i = 0; i < labels.length; i++) {
            new Label(area, SWT.NONE).setText(labels[i]);
            texts[i] = new Text(area, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
            final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
            data.widthHint = 600;
            // The texts share the height: two labels get 160 each, four get 80.
            data.heightHint = 320 / labels.length;
            texts[i].setLayoutData(data);
            // A null initial value shows as an empty text.
            texts[i].setText(values[i] == null ? "" : values[i]);
            texts[i].setData("name", labels[i]);
        }
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, "&Run", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void okPressed() {
        for (int i = 0; i < texts.length; i++) {
            // The texts are read before super.okPressed closes the dialog, after which the Text
            // widgets are disposed.
            values[i] = texts[i].getText();
        }
        super.okPressed();
    }

    String[] getValues() {
        // Returns a copy, so callers cannot change the stored values; after Cancel it holds the
        // initial values.
        return values.clone();
    }
}
