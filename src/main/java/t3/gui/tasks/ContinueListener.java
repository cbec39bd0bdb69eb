/*
 * Selection listener that passes every widget selection to TasksPresenter.onContinue without
 * reading the event.
 */
package t3.gui.tasks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a selection to the presenter's continue action.
 */
class ContinueListener extends SelectionAdapter {
    
    /**
     * Set once in the constructor; a null presenter only fails when a selection arrives.
     */
    final TasksPresenter presenter;

    ContinueListener(final TasksPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.presenter.onContinue();
    }
}
