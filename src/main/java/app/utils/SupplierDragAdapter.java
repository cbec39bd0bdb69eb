package app.utils;

import java.util.UUID;
import java.util.function.Supplier;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

/**
 * A drag source that hands over the object of a supplier: the object is kept in
 * {@link TransferRegistry} and the dragged text is its key (the counterpart of
 * {@link ConsumerDropAdapter}).
 */
public class SupplierDragAdapter extends DragSourceAdapter {

    private final Supplier supplier;

    public SupplierDragAdapter(Supplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public void dragSetData(DragSourceEvent event) {
        // A drop target asking for any other transfer type gets no data.
        if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
            // A fresh random key per drag means repeated drags do not overwrite each other's
            // registry entries.
            String key = TransferRegistry.primaryKey + ":" + UUID.randomUUID();
            TransferRegistry.pendingValues.put(key, supplier.get());
            event.data = key;
        }
    }
}
