package t3.utils.docsview;

/**
 * The documents view of a tab, with the document and field actions of the main menu. Each
 * action works on the view's current selection.
 */
public abstract class DocumentView extends DocumentsView {

    protected DocumentView(final org.eclipse.swt.widgets.Composite parent, final int style) {
        super(parent, style);
    }

    /** What the current selection allows; the same as {@link #getOptions()}. */
    public DocumentState getState() {
        // Overriding getOptions() changes what both methods report.
        return getOptions();
    }

    /**
     * Each action below works on the current selection; implementations may return without a
     * change when the selection does not fit.
     */
    public abstract void viewJson();

    public abstract void editJson();

    public abstract void insertDocument();

    public abstract void deleteDocument();

    /** Deletes all selected items. */
    public abstract void deleteItems();

    public abstract void editValue();

    public abstract void addValue();

    public abstract void addField();

    public abstract void addElement();

    public abstract void addColumn();

    public abstract void removeField();

    public abstract void renameField();

    /** Opens the update dialog; {@code fromSelection} fills it from the selected documents. */
    public abstract void showUpdateDialog(boolean fromSelection);

    /** Opens the delete dialog; {@code fromSelection} fills it from the selected documents. */
    public abstract void showDeleteDialog(boolean fromSelection);
}
