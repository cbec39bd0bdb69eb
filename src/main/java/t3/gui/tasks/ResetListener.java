/*
 * Selection listener that passes every widget selection to ToolbarPresenter.reset, the counterpart
 * of ApplyListener for the same presenter type.
 */
package t3.gui.tasks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a selection to the presenter's reset action.
 */
class ResetListener extends SelectionAdapter {
    
    final ToolbarPresenter presenter;

    ResetListener(final ToolbarPresenter presenter) {
        super();
        
        this.presenter = presenter;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        presenter.reset();
    }

}
