package t3.utils.editing;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Editing support that edits a cell as text; subclasses give the text (getValue), apply it
 * (setValue) and say which elements can be edited (by default all).
 */
public abstract class TextCellEditingSupport extends EditingSupport {

    protected TextCellEditingSupport(ColumnViewer viewer) {
        super(viewer);
    }

    /**
     * Made on the first edit, then shared by every cell of the viewer.
     */
    private TextCellEditor cellEditor;

    @Override
    protected CellEditor getCellEditor(Object element) {
        if (cellEditor == null) {
            // The cast needs the viewer's control to be a Composite, such as a Table or Tree.
            cellEditor = new TextCellEditor((Composite) getViewer().getControl());
        }
        return cellEditor;
    }

    @Override
    protected boolean canEdit(Object element) {
        // Every element is editable; override to restrict.
        return true;
    }
}
