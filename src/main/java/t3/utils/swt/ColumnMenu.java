package t3.utils.swt;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A submenu made by {@link SwtUtils#createMenu}: its cascade item and the menu its items go in.
 */
public class ColumnMenu {

    /**
     * The cascade item in the parent menu; menu is the submenu it opens.
     */
    public final MenuItem item;
    public final Menu menu;

    public ColumnMenu(MenuItem item, Menu menu) {
        this.item = item;
        this.menu = menu;
    }
}
