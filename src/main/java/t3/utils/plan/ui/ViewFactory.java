/*
 * Variant of the basic factory whose text and widget containers are plain TextWidget objects
 * rather than on-screen controls, so a render can be read back as a string. The panel argument is
 * not used.
 */
package t3.utils.plan.ui;

import org.eclipse.swt.widgets.Composite;

import t3.utils.plan.ui.basic.BasicViewFactory;
import t3.utils.plan.ui.basic.TextContainer;

public class ViewFactory extends BasicViewFactory {

    public ViewFactory(PlanViewer viewer) {
        super(viewer);
    }

    public TextWidget createTextWidget(Composite panel) {
        return new TextWidget();
    }

    @Override
    public TextContainer createTextContainer(Composite panel) {
        return createTextWidget(panel);
    }

    @Override
    public WidgetContainer createWidgetContainer(Composite panel) {
        return createTextWidget(panel);
    }
}
