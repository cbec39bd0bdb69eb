package t3.utils.editing;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Edits a table cell as text; the subclass reads and stores the value in getValue and setValue.
 */
public abstract class ValueEditingSupport extends EditingSupport {

    private final CellEditor editor;

    protected ValueEditingSupport(ColumnViewer viewer) {
        super(viewer);
        // Made at construction, so the viewer's control must already exist. One editor serves
        // every cell.
        this.editor = new TextCellEditor((Composite) viewer.getControl());
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        return editor;
    }

    @Override
    protected boolean canEdit(Object element) {
        return true;
    }
}
