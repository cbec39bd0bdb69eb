package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The "default output" radio button of a path chooser: selecting it switches the chooser to the
 * default output.
 */
class DefaultRadioSelectionListener extends SelectionAdapter {
    final AbstractPathChooser owner;

    DefaultRadioSelectionListener(AbstractPathChooser owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // SWT also fires a selection event for the radio button that loses its selection; this
        // check stops that event from selecting the default.
        if (((org.eclipse.swt.widgets.Button) e.widget).getSelection()) {
            owner.selectDefault();
        }
    }
}
