package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Adds separators to menus. A separator is always added, even after another one; the main menu
 * strips a trailing one when it is complete.
 */
public final class MenuSeparators {

    private MenuSeparators() {
    }

    public static MenuItem addSeparator(final Menu menu) {
        return new MenuItem(menu, SWT.SEPARATOR);
    }

    /**
     * Alias of addSeparator; both add a separator and give it, without checking for a previous
     * one.
     */
    public static MenuItem add(final Menu menu) {
        return addSeparator(menu);
    }
}
