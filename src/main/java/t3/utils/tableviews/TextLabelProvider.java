/*
 * Label contract in which only getText must be implemented. Image, colors, font and tooltip
 * default to null, so an implementation overrides only the parts it styles.
 */
package t3.utils.tableviews;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public interface TextLabelProvider {
    String getText(Object element);

    default Image getImage(Object element) {
        return null;
    }

    default Color getBackground(Object element) {
        return null;
    }

    default Color getForeground(Object element) {
        return null;
    }

    default Font getFont(Object element) {
        return null;
    }

    default String getToolTipText(Object element) {
        return null;
    }
}
