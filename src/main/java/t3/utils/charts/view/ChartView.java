package t3.utils.charts.view;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the chart view, matched by ThemeResolver's rules. */
public class ChartView extends Composite {
    /**
     * Adds nothing to Composite; the type exists for theme rules.
     */
    public ChartView(Composite parent, int style) {
        super(parent, style);
    }
}
