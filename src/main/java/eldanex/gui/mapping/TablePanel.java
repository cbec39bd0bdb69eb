/*
 * Wraps one JFace table viewer in a composite whose fill layout gives the table all of the panel's
 * space; callers take the viewer to set its input and columns.
 */
package eldanex.gui.mapping;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A panel holding a single-selection table viewer of a list (set as the viewer's input).
 */
class TablePanel extends Composite {
    private final TableViewer viewer;

    TablePanel(Composite parent, int style) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        // The caller's style bits are OR-ed with single selection, full-row selection and a
        // vertical scroll bar, so those three always apply.
        viewer = new TableViewer(this, style | SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
    }

    TableViewer getViewer() {
        return viewer;
    }

    void setLabelProvider(IBaseLabelProvider provider) {
        viewer.setLabelProvider(provider);
    }
}
