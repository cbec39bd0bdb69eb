package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The "Stop scan" button of the field selection: stops the running scan; the scan's error
 * callback then shows the fields panel again.
 */
class StopScanSelectionListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    StopScanSelectionListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // A false result from cancel leaves the button and label as they are.
        if (dialog.scanTask.cancel()) {
            dialog.stopScanButton.setEnabled(false);
            dialog.loadingLabel.setText("Stopping the scan...");
            // Lets the label resize for the longer text.
            dialog.loadingLabel.requestLayout();
        }
    }
}
