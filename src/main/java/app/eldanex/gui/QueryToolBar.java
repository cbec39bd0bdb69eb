/*
 * Builds the find form of a collection tab and turns it into FindOptions. The constructor lays out
 * labelled texts, two spinners, the Run and Explain buttons and an error label in a ten-column
 * grid, and wires both Run and Enter in any text to onRun. getFindOptions parses each text; on
 * success it hides the error label, and on the first parse failure it shows the prefixed message
 * and returns null. setQuery fills the same widgets back from a find, and getError reads the label
 * for callers that need the message shown.
 */
package app.eldanex.gui;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import app.utils.QueryTextUtils;
import app.utils.document.Document2;
import t3.utils.conversion.json.parser.JsonParser2;
import t3.utils.errors.ParseException;
import t3.utils.mongo.ResultBuilder;
import t3.utils.query.options.FindOptions;

/**
 * The query bar of a collection tab: the find's query, projection and sort (JSON, shell forms
 * allowed), skip and limit, and the Run button. A text that does not parse is reported with the
 * parser's message instead of being run.
 */
public class QueryToolBar extends Composite {

    private final Text query;
    private final Text projection;
    private final Text sort;
    private final Spinner skip;
    private final Spinner limit;
    private final Button run;
    private final Label error;

    public QueryToolBar(final Composite parent, final Runnable onRun, final Runnable onExplain) {
        super(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(10, false);
        layout.marginHeight = 2;
        setLayout(layout);
        // The query text spans six columns and starts as {}, the filter that matches everything.
        query = field("Query:", "{}", 6);
        new app.utils.QueryEditorPart(query, this);
        run = new Button(this, SWT.PUSH);
        run.setText("Run");
        run.setToolTipText("Run the query (Enter)");
        run.setData("name", "run");
        // Run and Explain each span two grid rows.
        run.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 2));
        run.addListener(SWT.Selection, e -> onRun.run());
        final Button explain = new Button(this, SWT.PUSH);
        explain.setText("Explain");
        explain.setToolTipText("Show how the server runs the query");
        explain.setData("name", "explain");
        explain.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 2));
        explain.addListener(SWT.Selection, e -> onExplain.run());
        projection = field("Projection:", "", 1);
        sort = field("Sort:", "", 1);
        new Label(this, SWT.NONE).setText("Skip:");
        skip = new Spinner(this, SWT.BORDER);
        // A spinner's minimum stays at its default of 0, so skip and limit are never negative;
        // only the maximum is raised.
        skip.setMaximum(Integer.MAX_VALUE);
        skip.setData("name", "skip");
        new Label(this, SWT.NONE).setText("Limit:");
        limit = new Spinner(this, SWT.BORDER);
        limit.setMaximum(Integer.MAX_VALUE);
        limit.setToolTipText("0 = no limit");
        limit.setData("name", "limit");
        error = new Label(this, SWT.WRAP);
        error.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
        // Spans all ten columns so a long message wraps under the whole bar.
        error.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 10, 1));
        error.setData("name", "error");
        // Starts hidden and excluded from the layout, so no empty row shows before there is an
        // error.
        setErrorShown(false);
        for (final Text text : new Text[] { query, projection, sort }) {
            // Enter (DefaultSelection) in any of the three texts runs the query, just as the Run
            // button does.
            text.addListener(SWT.DefaultSelection, e -> onRun.run());
        }
    }

    private Text field(final String label, final String value, final int span) {
        new Label(this, SWT.NONE).setText(label);
        final Text text = new Text(this, SWT.BORDER | SWT.SINGLE);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
        text.setText(value);
        // The data name is the label without its colon, in lower case: "Projection:" gives
        // "projection".
        text.setData("name", label.substring(0, label.length() - 1).toLowerCase());
        return text;
    }

    public Text getQueryText() {
        return query;
    }

    public Text getProjectionText() {
        return projection;
    }

    public Text getSortText() {
        return sort;
    }

    public Spinner getSkip() {
        return skip;
    }

    public Spinner getLimit() {
        return limit;
    }

    public Button getRunButton() {
        return run;
    }

    /** The shown parse error, or "" when there is none. */
    public String getError() {
        // The label keeps its text while hidden, so its visibility decides whether an error counts
        // as shown.
        return error.getVisible() ? error.getText() : "";
    }

    /** Fills the bar from a find (a null part leaves its field empty). */
    public void setQuery(final String filter, final String projectionText, final String sortText, final int skipValue, final int limitValue) {
        // A null filter falls back to {}, as in the constructor; a null projection or sort leaves
        // that field empty.
        query.setText(filter == null ? "{}" : filter);
        projection.setText(projectionText == null ? "" : projectionText);
        sort.setText(sortText == null ? "" : sortText);
        skip.setSelection(skipValue);
        limit.setSelection(limitValue);
    }

    /**
     * The find the bar holds, or null when a text does not parse; the parse error is then shown
     * under the bar.
     */
    public FindOptions getFindOptions() {
        try {
            // A blank query becomes an empty Document, which matches all; a blank projection or
            // sort becomes null. Parsing stops at the first text that fails.
            final FindOptions find = new FindOptions(parse("Query", query.getText(), new Document()), parse("Projection", projection.getText(), null),
                    parse("Sort", sort.getText(), null), skip.getSelection(), limit.getSelection());
            // A successful parse clears any error left from an earlier run.
            setErrorShown(false);
            return find;
        } catch (final ParseException e) {
            error.setText(e.getMessage());
            setErrorShown(true);
            return null;
        }
    }

    private static Document parse(final String name, final String text, final Document empty) throws ParseException {
        if (text.isBlank()) {
            // Returns the caller's empty value as it is, which may be null.
            return empty;
        }
        try {
            final Document2 parsed = new JsonParser2().parse(text, true);
            // The text is parsed before the empty check, so a malformed text is still reported; a
            // text that QueryTextUtils counts as empty also yields the empty value.
            return QueryTextUtils.isEmptyQuery(text) ? empty : new ResultBuilder().toDocument(parsed);
        } catch (final ParseException e) {
            // Adds the field name in front of the parser's message, for example "Sort: ", and
            // keeps the original exception as the cause.
            throw new ParseException(name + ": " + e.getMessage(), e);
        }
    }

    private void setErrorShown(final boolean shown) {
        error.setVisible(shown);
        ((GridData) error.getLayoutData()).exclude = !shown;
        // Lays out the parent and all its descendants again so the bar grows or shrinks with the
        // label.
        getParent().layout(true, true);
    }
}
