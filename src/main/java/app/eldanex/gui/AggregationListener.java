package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection &gt; Open Aggregation Editor: opens the aggregation editor, logged as coming from the main menu.
 */
class AggregationListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    AggregationListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // SHELL_MENU is only passed along as the source; openAggregation opens the same dialog
        // whatever the source.
        owner.appWindow.openAggregation(MainMenuBuilder.SHELL_MENU);
    }
}
