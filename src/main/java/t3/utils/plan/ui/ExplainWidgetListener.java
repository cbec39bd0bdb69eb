/*
 * Selection handler that starts the panel's explain action when its widget is selected.
 */
package t3.utils.plan.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExplainWidgetListener extends SelectionAdapter {
    final ExplainPanel stage;

    ExplainWidgetListener(ExplainPanel stage) {
        this.stage = stage;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        stage.runExplain();
    }
}
