/*
 * Button selection listener that calls apply on its ToolbarPresenter for every widget selection,
 * without reading the event.
 */
package t3.gui.tasks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a selection to the presenter's apply action.
 */
class ApplyListener extends SelectionAdapter {
    
    /**
     * Set once in the constructor; a null presenter only fails once a selection arrives.
     */
    final ToolbarPresenter presenter;

    ApplyListener(final ToolbarPresenter presenter) {
        super();
        
        this.presenter = presenter;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        presenter.apply();
    }
}
