/*
 * SWT selection listener that reloads the owning controller's application window each time its
 * widget is selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AppWindowSelectionListener extends SelectionAdapter {
    final EldanexController owner;

    AppWindowSelectionListener(EldanexController owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.owner.appWindow.reload();
    }
}
