package t3.utils.docsview;

import org.eclipse.swt.widgets.Composite;

import t3.utils.swt.views.ViewPartBase;

/**
 * A view of query result documents in a tab, as the Document menu sees it: what its selection
 * allows and whether it may be edited.
 */
public abstract class DocumentsView extends ViewPartBase {

    protected DocumentsView(final Composite parent, final int style) {
        super(parent, style);
    }

    /** What the current selection allows. */
    public abstract DocumentOptions getOptions();

    /**
     * Whether the view's documents may be modified (the view is not read-only); the Document menu
     * enables its edit items by it.
     */
    public abstract boolean isModified();
}
