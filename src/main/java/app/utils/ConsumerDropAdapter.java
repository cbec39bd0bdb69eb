package app.utils;

import java.util.function.Consumer;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;

/** A drop target that hands the dropped object (a key of {@link TransferRegistry}) to a consumer. */
public class ConsumerDropAdapter extends DropTargetAdapter {

    private final Consumer consumer;

    public ConsumerDropAdapter(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void drop(DropTargetEvent event) {
        if (TextTransfer.getInstance().isSupportedType(event.currentDataType) && event.data instanceof String) {
            // Only text drops are taken; the text is a TransferRegistry key, exchanged here for
            // the pending object.
            onDrop(TransferRegistry.removePending((String) event.data));
        }
    }

    public void onDrop(Object item) {
        // Subclasses override onDrop to filter an item before it reaches the consumer.
        consumer.accept(item);
    }
}
