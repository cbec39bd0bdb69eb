package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File &gt; Server Status Charts (one connection): opens the status charts of the selected connection's server.
 */
class ServerStatusChartsListener extends SelectionAdapter {
    /**
     * The menu builder gives access to the app window when the item is clicked.
     */
    final MainMenuBuilder owner;

    ServerStatusChartsListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Holds no state of its own. The app window does all the work.
        owner.appWindow.openServerStatusCharts();
    }
}
