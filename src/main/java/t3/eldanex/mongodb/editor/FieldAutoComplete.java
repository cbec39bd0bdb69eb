package t3.eldanex.mongodb.editor;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ComboContentAdapter;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;

/**
 * Offers the collection's field names in a field combo: they are its items, and typing proposes
 * the names that start with the text (as you type when {@code expanded}, else on Ctrl+Space).
 */
public class FieldAutoComplete {

    private final ContentProposalAdapter adapter;

    public FieldAutoComplete(Combo combo, String[] fieldNames, boolean expanded) {
        // Null field names give an empty list, so the combo gets no items and nothing is proposed.
        String[] names = fieldNames == null ? new String[0] : fieldNames;
        // The text is saved before setItems and put back after it, so a field name already typed
        // is kept.
        String text = combo.getText();
        combo.setItems(names);
        combo.setText(text);
        SimpleContentProposalProvider provider = new SimpleContentProposalProvider(names);
        provider.setFiltering(true);
        adapter = new ContentProposalAdapter(combo, new ComboContentAdapter(), provider,
                expanded ? null : KeyStroke.getInstance(SWT.MOD1, ' '), null);
        // A chosen name replaces the whole text instead of being inserted at the caret.
        adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
    }

    /** Stops proposing names (before the combo gets a new completion). */
    public void detach() {
        adapter.setEnabled(false);
    }
}
