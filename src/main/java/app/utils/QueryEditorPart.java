package app.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/** The query field of a query bar as the query JSON editor reaches it, with the "{}" button that opens the editor. */
public class QueryEditorPart {

    final QueryField queryField;

    /** Adds the button to the bar, in the cell after the query field. */
    public QueryEditorPart(final Text query, final Composite bar) {
        queryField = new QueryField(query);
        // The button is appended to the bar, so it sits after the query field only when the query
        // field was the last control added.
        final Button edit = new Button(bar, SWT.PUSH);
        edit.setText("{}");
        edit.setToolTipText("Edit the query as formatted JSON");
        edit.setData("name", "editQuery");
        edit.addSelectionListener(new QueryEditorAction(this, bar));
    }

    /** The query text field. */
    record QueryField(Text text) {
        String getQueryText() {
            return text.getText();
        }

        void setText(final String queryText) {
            text.setText(queryText);
        }
    }
}
