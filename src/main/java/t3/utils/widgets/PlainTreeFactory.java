/*
 * Builds a tree through createTree with multiple selection, a border, virtual loading and
 * horizontal scrolling, and with no header, lines or check boxes.
 */
package t3.utils.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

class PlainTreeFactory extends WidgetFactory {

    public Tree newTree(Composite parent) {
        return createTree(parent, false, false, true, false, true, true, true);
    }

    @Override
    public Widget createWidget(Composite parent) {
        return newTree(parent);
    }
}
