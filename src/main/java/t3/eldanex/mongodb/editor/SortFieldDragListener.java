package t3.eldanex.mongodb.editor;

import java.util.function.Supplier;

import org.eclipse.swt.dnd.DragSourceEvent;

import app.utils.SupplierDragAdapter;

/** Drag source of a sort row: the row itself is dragged, and the builder knows a drag is on. */
class SortFieldDragListener extends SupplierDragAdapter {
    final SortFieldRow row;

    SortFieldDragListener(SortFieldRow row, Supplier supplier) {
        super(supplier);
        this.row = row;
    }

    @Override
    public void dragStart(DragSourceEvent event) {
        // The flag and the drag source are set on start and cleared on finish, whether or not the
        // drop took place.
        row.editor.getCallbacks().setDragging(true);
        row.editor.setDragSource(row);
    }

    @Override
    public void dragFinished(DragSourceEvent event) {
        row.editor.getCallbacks().setDragging(false);
        row.editor.setDragSource(null);
        // Redraws so no drag marking is left behind.
        row.editor.redraw();
    }
}
