package eldanex.gui.mapping;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels the database names of a {@link SelectDatabaseDialog}, each with the database icon.
 */
class DatabaseLabelProvider extends LabelProvider {
    final SelectDatabaseDialog dialog;
    private final Image image;

    DatabaseLabelProvider(SelectDatabaseDialog dialog, Image image) {
        this.dialog = dialog;
        this.image = image;
    }

    @Override
    public String getText(Object element) {
        // A null element gives "null" rather than failing.
        return String.valueOf(element);
    }

    @Override
    public Image getImage(Object element) {
        // The same image for every row; this provider does not dispose it.
        return image;
    }
}
