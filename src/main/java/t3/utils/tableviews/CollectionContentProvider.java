/*
 * Gives a JFace structured viewer its rows by turning the viewer input, which must be a
 * Collection, into an array.
 */
package t3.utils.tableviews;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;

class CollectionContentProvider implements IStructuredContentProvider {
    final TableElement model;

    CollectionContentProvider(TableElement model) {
        this.model = model;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        // An input that is not a Collection fails the cast, and an empty collection gives zero
        // rows.
        return ((Collection<?>) inputElement).toArray(new Object[0]);
    }
}
