/*
 * Handles drops on a sort field row: entering registers the row with its editor as drag owner,
 * hover row and pending item, leaving undoes that, and dropping passes the item to the consumer.
 */
package t3.eldanex.mongodb.editor;

import java.util.function.Consumer;

import org.eclipse.swt.dnd.DropTargetEvent;

class FieldDropListener extends app.utils.ConsumerDropAdapter {
    final SortFieldRow owner;

    FieldDropListener(SortFieldRow owner, Consumer consumer){
        super(consumer);
        this.owner = owner;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        owner.editor.setDragOwner(owner);
        owner.editor.setHoverRow((ValueEditorBase)owner);
        owner.editor.addPendingItem(owner);
        owner.editor.redraw();
    }

    @Override
    public void dragLeave(DropTargetEvent event) {
        // If releasePending reports false, the row stays registered and nothing is redrawn.
        if( ! owner.editor.releasePending(owner) ) {
            return;
        }
        owner.editor.setDragOwner(null);
        owner.editor.setHoverRow((ValueEditorBase)null);
        owner.editor.redraw();
    }

    @Override
    public void onDrop(Object item) {
        // The consumer runs first; only the drag owner is cleared afterward, and the hover row is
        // left as set.
        super.onDrop(item);
        owner.editor.setDragOwner(null);
        owner.editor.redraw();
    }
}
