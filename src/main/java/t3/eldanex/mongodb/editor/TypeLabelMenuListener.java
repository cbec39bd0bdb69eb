/*
 * When the type popup menu opens, checks the menu item whose text equals the editor's current
 * value type and unchecks all others. It then labels the toggle item "Hide" or "Show" according to
 * the type-label preference.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class TypeLabelMenuListener extends MenuAdapter {

    final Menu menu;
    final MenuItem item;
    final TypedValueEditor model;

    TypeLabelMenuListener(TypedValueEditor model, Menu popupMenu, MenuItem typeLabelItem) {
        this.model = model;
        this.menu = popupMenu;
        this.item = typeLabelItem;
    }

    @Override
    public void menuShown(MenuEvent e) {
        MenuItem[] items = menu.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getText().equals(model.value.getType().toString())) {
                items[i].setSelection(true);
            } else {
                items[i].setSelection(false);
            }
        }
        if (TypeLabelPrefs.isTypeLabelShown()) {
            item.setText("Hide type label");
        } else {
            item.setText("Show type label");
        }
    }

}
