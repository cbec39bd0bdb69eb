/*
 * On each row selection, calls onSelected on every listener in the model, then on Linux scrolls
 * the table to show the selected item.
 */
package t3.utils.tableviews;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

import app.utils.PlatformUtil;

class ItemSelectionListener extends SelectionAdapter{
    final TableElement model;

    ItemSelectionListener(TableElement model) {
        this.model = model;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        model.listeners.forEach(l -> l.onSelected());

        // On Linux, keep the selected item visible
        if (PlatformUtil.isLinux() && e.item instanceof TableItem) {
            model.table.showItem((TableItem) e.item);
        }
    }
}
