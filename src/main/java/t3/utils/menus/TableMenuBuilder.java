package t3.utils.menus;

import org.eclipse.swt.widgets.Menu;

/**
 * Fills a table's context menu each time it opens; the menu is emptied before.
 */
public interface TableMenuBuilder {
    /**
     * Runs on every opening, so any work here repeats each time.
     */
    void buildMenu(Menu menu);
}
