package t3.utils.ui.query.common.editors;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.query.SavedQuery;
import t3.utils.gui.ValidatedText;

/**
 * The text editor of one query type in the add-query dialog: it reads the name and the text and
 * makes the {@link SavedQuery}, refusing a text its type can't read.
 */
public abstract class QueryEditor {

    private final Text text;
    private String name = "";

    protected QueryEditor(final Composite parent, final String initial) {
        text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        // Spans two columns of the dialog's grid and takes the spare space both ways.
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        text.setText(initial);
    }

    /** Remembers the query's name from the name field and returns the query text. */
    public String readQueryText(final ValidatedText nameField) {
        // An absent name becomes the empty string, and the spaces around a name are dropped.
        name = nameField.findText().orElse("").trim();
        return text.getText();
    }

    /** The query of the name and text read last; throws when the text is not a query of this type. */
    public SavedQuery createQuery() throws Exception {
        // The text is read again here and trimmed, so the check and the stored query both see the
        // trimmed text, not what readQueryText returned.
        final String queryText = text.getText().trim();
        check(queryText);
        return new SavedQuery(name, getType(), queryText, null, null);
    }

    /** The stored type of the query ("find", "sql", "aggregation", "script"). */
    protected abstract String getType();

    /** Throws when the text is not a query of this type. */
    protected abstract void check(String queryText) throws Exception;

    /** The kinds of target the query runs on: "collection" and/or "database". */
    public abstract List<String> getTargetTypes();
}
