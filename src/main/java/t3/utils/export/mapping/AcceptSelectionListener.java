package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Accepts the dialog and passes its current result to the accept handler.
 */
class AcceptSelectionListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    AcceptSelectionListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The accepted flag is set before the handler runs, so the handler already sees the dialog
        // as accepted.
        dialog.setAccepted(true);
        dialog.acceptHandler.accept(dialog.result);
    }
}
