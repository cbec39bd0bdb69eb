package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File &gt; Server Build Info (one connection): shows the build info of the selected connection's server.
 */
class ServerBuildInfoListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    ServerBuildInfoListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Nothing from the event is passed on; the window itself decides which server is asked.
        owner.appWindow.showServerBuildInfo();
    }
}
