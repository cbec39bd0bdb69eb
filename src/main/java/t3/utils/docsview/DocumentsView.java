package t3.utils.docsview;

import org.eclipse.swt.widgets.Composite;

import t3.utils.swt.views.ViewPartBase;

/**
 * A view of query result documents in a tab, as the Document menu sees it: what its selection
 * allows and whether it may be edited.
 */
public abstract class DocumentsView extends ViewPartBase {

    /** How many documents a page of the view shows. */
    protected int pageLimit = 50;

    /** The query run whose results the view shows (loads of other runs are dropped). */
    private volatile ResultSession session;

    /**
     * The field is volatile, so a session set on one thread is seen by reads on other threads
     * without locking.
     */
    public ResultSession getSession() {
        return session;
    }

    public void setSession(final ResultSession session) {
        this.session = session;
    }

    protected DocumentsView(final Composite parent, final int style) {
        super(parent, style);
    }

    /** Shows the result documents from index start (inclusive) to end (exclusive). */
    public abstract void showRange(int start, int end);

    /** Clears the selection of the view. */
    public abstract void resetSelection();

    /** Runs the view's main action (runs its query again). */
    public abstract void runAction();

    /** Collapses all expanded items. */
    public abstract void collapse();

    /** Expands or collapses the selected items; {@code all} also expands everything below them. */
    public abstract void toggle(boolean all);

    /** Closes the tab that shows the view. */
    public void dismiss() {
        // The tab item is looked up only when the view sits directly in a CTabFolder; otherwise
        // only the view itself is disposed.
        if (getParent() instanceof org.eclipse.swt.custom.CTabFolder folder) {
            for (final org.eclipse.swt.custom.CTabItem item : folder.getItems()) {
                // Items are matched by the identity of their control, and every item showing this
                // view is disposed, not just the first.
                if (item.getControl() == this) {
                    item.dispose();
                }
            }
        }
        // Runs in every case, including when the parent is not a tab folder.
        dispose();
    }

    /** What the current selection allows. */
    public abstract DocumentOptions getOptions();

    /**
     * Whether the view's documents may be modified (the view is not read-only); the Document menu
     * enables its edit items by it.
     */
    public abstract boolean isModified();
}
