package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File &gt; Open SQL: opens a SQL query tab, logged as coming from the main menu.
 */
class SqlListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    SqlListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // SHELL_MENU marks the query tab as opened from the main menu.
        owner.appWindow.openSqlQuery(MainMenuBuilder.SHELL_MENU);
    }
}
