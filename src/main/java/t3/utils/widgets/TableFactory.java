/*
 * Builds a borderless single-selection table with check boxes and no header or lines. Its
 * clickItem flag is true, which also gives full-row selection.
 */
package t3.utils.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

class TableFactory extends WidgetFactory {

    public Table newTable(Composite parent) {
        return createTable(parent, false, false,
                false, true, true, false, false);
    }

    @Override
    public Widget createWidget(Composite parent) {
        return newTable(parent);
    }
}
