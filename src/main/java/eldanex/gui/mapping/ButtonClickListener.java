package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Responds to button clicks by refreshing the owner's results.
 */
class ButtonClickListener extends SelectionAdapter {

    final ResultView owner;

    ButtonClickListener(ResultView owner) {
        this.owner = owner;        
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Every click refreshes; the event contents are ignored.
        owner.refreshResults();
    }
}
