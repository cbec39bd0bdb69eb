/*
 * Drag source for the owner's tree viewer. On drag start it collects a drag name for each selected
 * node, and it cancels the drag unless every node has the same class and a non-null name. When
 * text data is requested, it sends the owner's prefix followed by those names, joined with
 * underscores.
 */
package app.explorer.tree;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

class ResourceDragSource extends DragSourceAdapter {

    final ValueTableOwner owner;

    final List<String> draggedNames = new ArrayList<>();

    ResourceDragSource(ValueTableOwner owner) {
        this.owner = owner;
    }

    @Override
    public void dragStart(DragSourceEvent e) {
        // Names left from an earlier drag are dropped, so a canceled drag leaves nothing for
        // dragSetData to send.
        draggedNames.clear();

        ResourceNode previousNode = null;

        for (ResourceNode node : (List<ResourceNode>) (List) this.owner.viewer.getStructuredSelection().toList()) {
            String name = owner.getDragName(node);

            // Only nodes of one kind, each with a name, can be dragged together.
            if ((previousNode != null && !previousNode.getClass().equals(node.getClass()))
                    || (name == null)
                    ) {
                draggedNames.clear();
                e.doit = false;
                return;
            }

            draggedNames.add(name);
            previousNode = node;
        }

        // An empty selection also cancels the drag.
        e.doit = !draggedNames.isEmpty();
    }

    public void dragSetData(DragSourceEvent event) {
        if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
            // Example: prefix "conn" with names "a" and "b" gives "conn_a_b". Only the text
            // transfer type gets data.
            event.data = owner.prefix + "_" + String.join("_", draggedNames);
        }
    }

}
