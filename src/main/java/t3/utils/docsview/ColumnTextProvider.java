package t3.utils.docsview;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * A column label provider whose subclasses give only the cell's text.
 */
public abstract class ColumnTextProvider extends ColumnLabelProvider {

    /**
     * Redeclared abstract so each subclass must give the cell text instead of inheriting the
     * default.
     */
    @Override
    public abstract String getText(Object element);

    /** The type icon shown before a value of the type. */
    public static org.eclipse.swt.graphics.Image imageFor(app.utils.document.FieldType type) {
        // The same icon as FieldImages gives for the type.
        return FieldImages.imageFor(type);
    }
}
