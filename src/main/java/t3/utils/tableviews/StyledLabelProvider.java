/*
 * Text label provider that can also return a StyledString for an element.
 */
package t3.utils.tableviews;

import org.eclipse.jface.viewers.StyledString;

public interface StyledLabelProvider extends TextLabelProvider {
    StyledString getStyledText(Object element);
}
