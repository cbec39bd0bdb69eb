/*
 * On each selection event, reads whether the owner's target button is selected and passes that
 * flag to the owner's selectTarget.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TargetSelectionListener extends SelectionAdapter
{
    final ListenerHost         owner;

    TargetSelectionListener( ListenerHost choosePresenter )
    {
        this.owner = choosePresenter;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        this.owner.selectTarget( this.owner.targetButton.getSelection() );
    }
}
