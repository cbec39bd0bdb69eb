/*
 * Menu listener that asks the FieldTreeControl to update its menu every time that menu is shown.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

class MenuShownListener extends MenuAdapter {
    final FieldTreeControl tree;

    MenuShownListener(FieldTreeControl tree) {
        this.tree = tree;
    }

    @Override
    public void menuShown(MenuEvent e) {
        tree.updateMenu();
    }
}
