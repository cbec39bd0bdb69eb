/*
 * Selection handler that runs the explain again for the panel's current query, this time with
 * execution-statistics verbosity.
 */
package t3.utils.plan.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.plan.ExplainVerbosity;

class ExecutionStatsListener extends SelectionAdapter {
    final ExplainPanel stage;

    ExecutionStatsListener(ExplainPanel stage)
    {
        this.stage = stage;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        stage.explain(stage.query, ExplainVerbosity.EXECUTION_STATS);
    }
}
