package t3.eldanex.mongodb.editor;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.utils.widgets.RootToggle;

/**
 * The visual query builder of a collection tab: the query (filter) part, the projection part
 * ({@link ProjectionContainer}) and the sort part ({@link ProjectionHost}), and Apply, which hands
 * the three documents to the tab's query bar and runs the find.
 */
public class QueryEditor extends Composite implements ProjectionCallbacks, RootEditor {

    /** Where the builder's query goes: the tab's query bar, then the find is run. */
    public interface Target {
        void apply(String query, String projection, String sort);
    }

    private final Target target;
    private final Supplier<String[]> fieldNames;
    private final Text queryText;
    private final RuleContainer rules;
    private final ProjectionContainer projection;
    private final ProjectionHost sort;
    private final Label preview;
    private boolean dragging;

    public QueryEditor(Composite parent, Supplier<String[]> fieldNames, Target target) {
        super(parent, SWT.NONE);
        this.fieldNames = fieldNames;
        this.target = target;
        // Query, projection and sort sit in three equal columns; the preview takes two columns
        // below them and the buttons take the third.
        setLayout(new GridLayout(3, true));

        Group queryGroup = group("Query");
        queryText = new Text(queryGroup, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        queryText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The builder starts with an empty filter.
        queryText.setText("{}");
        queryText.setToolTipText("The filter document, e.g. { \"age\": { \"$gt\": 30 } }");
        // Every edit of the text, whether typed or set by the rules, refreshes the preview.
        queryText.addListener(SWT.Modify, e -> onQueryChanged());
        // The rules write their filter into this text through setQueryString.
        rules = new RuleContainer(queryGroup, this, this::setQueryString);
        rules.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Group projectionGroup = group("Projection");
        Button includeAll = new Button(projectionGroup, SWT.CHECK);
        includeAll.setText("Include all fields");
        projection = ProjectionContainer.create(scrolled(projectionGroup), this, new RootToggle(includeAll));
        ((ScrolledComposite) projection.getParent()).setContent(projection);
        includeAll.addListener(SWT.Selection, e -> {
            // Every row follows the check, and the projection is recomputed once afterwards.
            projection.setRowsIncluded(includeAll.getSelection());
            projection.refreshAll();
        });

        Group sortGroup = group("Sort");
        sort = new ProjectionHost(scrolled(sortGroup), this);
        ((ScrolledComposite) sort.getParent()).setContent(sort);
        sortGroup.addMouseListener(new FieldEditorDoubleClickListener(this, sort));
        sort.getParent().addMouseListener(new TextEditorDoubleClickListener(this, sort));

        preview = new Label(this, SWT.WRAP);
        preview.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Composite buttons = new Composite(this, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        buttons.setLayout(new GridLayout(2, true));
        Button reset = new Button(buttons, SWT.PUSH);
        reset.setText("Reset");
        reset.addListener(SWT.Selection, e -> reset());
        Button apply = new Button(buttons, SWT.PUSH);
        apply.setText("Apply");
        apply.setToolTipText("Put this query into the query bar and run it");
        apply.addListener(SWT.Selection, e -> runQuery());
        // The first preview, built once all parts exist.
        onQueryChanged();
    }

    private Group group(String title) {
        Group group = new Group(this, SWT.NONE);
        group.setText(title);
        group.setLayout(new GridLayout(1, false));
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return group;
    }

    private Composite scrolled(Composite parent) {
        ScrolledComposite scrolled = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.BORDER);
        scrolled.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        scrolled.setExpandHorizontal(true);
        scrolled.setExpandVertical(true);
        return scrolled;
    }

    public String getQueryString() {
        String query = queryText.getText().trim();
        // Empty or blank text counts as the empty filter {}.
        return query.isEmpty() ? "{}" : query;
    }

    public void setQueryString(String query) {
        // Null clears the text, and getQueryString then reports {}.
        queryText.setText(query == null ? "" : query);
    }

    /** The rules of the query part (field, operator, value), which make the query. */
    public RuleContainer getRules() {
        return rules;
    }

    public ProjectionContainer getProjection() {
        return projection;
    }

    public ProjectionHost getSort() {
        return sort;
    }

    /** Hands the query, projection and sort to the target (the tab's query bar, which runs it). */
    public void apply() {
        // For example ("{}", "{ \"name\": 1 }", "{ \"age\": -1 }"), with the projection and sort
        // built from the rows.
        target.apply(getQueryString(), projection.toQueryString(), sort.toQueryString());
    }

    /** Empties the query, the projection and the sort. */
    public void reset() {
        // Clearing the rules leaves the text alone (updateQuery writes only while rules exist), so
        // {} is set afterwards.
        rules.clear();
        queryText.setText("{}");
        projection.clear();
        projection.refreshAll();
        sort.clear();
    }

    @Override
    public void onQueryChanged() {
        // The preview is made after the parts, which can report changes while they are built;
        // until the preview exists those reports are ignored.
        if (preview == null || preview.isDisposed()) {
            return;
        }
        // With nothing entered this reads find({}, {}).sort({}).
        preview.setText("find(" + getQueryString() + ", " + projection.toQueryString() + ").sort(" + sort.toQueryString() + ")");
    }

    @Override
    public void onLayoutChanged() {
        // During construction the parts can still be null.
        for (Control part : new Control[] { projection, sort }) {
            if (part != null && part.getParent() instanceof ScrolledComposite scrolled) {
                // The minimum size is the content's preferred size, so a scroll bar appears once
                // the rows outgrow the visible area.
                scrolled.setMinSize(part.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            }
        }
        layout(true, true);
    }

    @Override
    public boolean isDragInProgress() {
        return dragging;
    }

    @Override
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /** The builder is not locked: its parts can always be edited and dropped on. */
    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public String[] getFieldNames() {
        return fieldNames.get();
    }

    /** Takes the keyboard focus away from a field that just got a dropped name. */
    @Override
    public void clearSelection() {
        setFocus();
    }

    /** Apply (the Visual Query Builder is refused where the licence lacks it). */
    @Override
    public void runQuery() {
        // The query is applied only when the licence check passes; the shell is the parent of that
        // check's messages.
        if (LicenseState.checkFeature(getShell(), Feature.VISUAL_QUERY_BUILDER)) {
            apply();
        }
    }

    @Override
    public void valueChanged() {
        onQueryChanged();
    }

    @Override
    public void enterPressed() {
        // Enter in a value works like Apply, including the licence check.
        runQuery();
    }
}
