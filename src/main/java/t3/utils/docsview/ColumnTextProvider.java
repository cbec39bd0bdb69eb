package t3.utils.docsview;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * A column label provider whose subclasses give only the cell's text.
 */
public abstract class ColumnTextProvider extends ColumnLabelProvider {

    @Override
    public abstract String getText(Object element);
}
