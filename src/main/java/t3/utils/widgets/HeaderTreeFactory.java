/*
 * Builds a tree through createTree with a header, multiple selection, a border and horizontal
 * scrolling, and with no lines, check boxes or virtual loading.
 */
package t3.utils.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

class HeaderTreeFactory extends WidgetFactory {

    public Tree newTree(Composite parent) {
        return createTree(parent, true, false, true, false, true, false, true);
    }

    @Override
    public Widget createWidget(Composite parent) {
        return newTree(parent);
    }
}
