/*
 * Creates a BaseDialog in the given parent through BaseDialog.create, so create and createWidget
 * both return that dialog as a Widget.
 */
package t3.utils.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

import t3.utils.controls.custom.BaseDialog;

class DialogWidgetFactory extends WidgetFactory {
    public BaseDialog newDialog(Composite parent) {
        return BaseDialog.create(parent);
    }

    @Override
    public Widget createWidget(Composite parent) {
        return newDialog(parent);
    }
}
