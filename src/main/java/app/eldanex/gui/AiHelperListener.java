package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection &gt; Show AI Helper: shows or hides the AI helper of the current tab.
 */
class AiHelperListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    AiHelperListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The tab context is passed along; the question dialog is parented on the main shell.
        owner.appWindow.toggleAiHelper(owner.tabContext);
    }
}
