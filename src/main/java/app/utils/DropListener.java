package app.utils;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Control;

import t3.utils.explorer.ExplorerNode;

/**
 * Drop target listener of a control taking explorer nodes: the dropped text is a key of
 * {@link TransferRegistry} whose pending value (one node or a list) is handed on as a node list.
 * Drops that carry no explorer node are refused.
 */
public class DropListener extends ConsumerDropAdapter {

    private final Control owner;

    public DropListener(Control owner, Consumer<List<ExplorerNode>> listener) {
        // The listener always gets a list; a single node becomes a one-item list.
        super(item -> listener.accept(nodesOf(item)));
        this.owner = owner;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        // Turns the default operation into a copy; an operation already chosen is left as it is.
        if (event.detail == DND.DROP_DEFAULT) {
            event.detail = DND.DROP_COPY;
        }
    }

    @Override
    public void onDrop(Object item) {
        // A drop on a disposed control, or one that carries no explorer node, never reaches the
        // listener.
        if (!owner.isDisposed() && !nodesOf(item).isEmpty()) {
            super.onDrop(item);
        }
    }

    static List<ExplorerNode> nodesOf(Object item) {
        if (item instanceof ExplorerNode) {
            return List.of((ExplorerNode) item);
        }
        if (item instanceof List) {
            // Items of the list that are not nodes are dropped silently, so a mixed list passes on
            // only its nodes.
            return ((List<?>) item).stream().filter(ExplorerNode.class::isInstance).map(ExplorerNode.class::cast)
                    .collect(Collectors.toList());
        }
        return List.of();
    }
}
