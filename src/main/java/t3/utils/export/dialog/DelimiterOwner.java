/*
 * A delimiter chooser backed by a ComboViewer whose input is every Delimiter followed by the OTHER
 * string. ComboSelectionListener forwards combo selections to onComboSelected, which enables the
 * one-character field only for OTHER. getDelimiter reads the result: the chosen Delimiter's
 * character, or the typed character for OTHER. It starts on COMMA with the field disabled.
 */
package t3.utils.export.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.utils.export.formatoptions.Delimiter;

/**
 * The CSV delimiter row of the export wizard: a combo of the delimiters and "Other", and the
 * field for another character (enabled for "Other" only).
 */
class DelimiterOwner {
    static final String OTHER = "Other";
    final ComboViewer combo;
    final Text customText;

    DelimiterOwner(Composite parent) {
        combo = new ComboViewer(parent, SWT.READ_ONLY);
        combo.setContentProvider(ArrayContentProvider.getInstance());
        // Any element that is not a Delimiter is labelled "Other"; the OTHER string is the only
        // such item in the input.
        combo.setLabelProvider(LabelProvider.createTextProvider(o -> o instanceof Delimiter ? ((Delimiter) o).getDescription() : OTHER));
        final List<Object> items = new ArrayList<>(List.of(Delimiter.values()));
        items.add(OTHER);
        combo.setInput(items);
        customText = new Text(parent, SWT.BORDER);
        customText.setTextLimit(1);
        customText.setLayoutData(new GridData(40, SWT.DEFAULT));
        combo.getCombo().addSelectionListener(new ComboSelectionListener(this));
        select(Delimiter.COMMA);
    }

    void onComboSelected(ISelection selection) {
        // OTHER is matched by equals against the first selected element, which is the same string
        // constant placed in the input.
        final boolean other = OTHER.equals(((IStructuredSelection) selection).getFirstElement());
        customText.setEnabled(other);
        if (other) {
            customText.setFocus();
        }
    }

    void select(Delimiter delimiter) {
        combo.setSelection(new StructuredSelection(delimiter));
        // Setting the viewer's selection does not fire the combo widget's SWT selection listener,
        // so the field is disabled here by hand.
        customText.setEnabled(false);
    }

    /** The chosen delimiter; null for "Other" with no character typed. */
    Character getDelimiter() {
        final Object chosen = combo.getStructuredSelection().getFirstElement();
        if (chosen instanceof Delimiter) {
            return ((Delimiter) chosen).getDelimiter();
        }
        // For OTHER only the first character counts, and the text limit keeps the field to one
        // character.
        return customText.getText().isEmpty() ? null : customText.getText().charAt(0);
    }
}
