/*
 * Opens a color dialog when the widget this listener is added to is selected. It preselects the
 * color that the supplier reports. It then passes the chosen RGB, converted through
 * ColorUtil.getColor, to the consumer. If the user cancels, the consumer is not called.
 */
package t3.utils.widgets;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Menu;
import org.pmw.tinylog.Logger;

import t3.utils.gui.ColorUtil;

class ColorChooserListener extends SelectionAdapter {

        final Menu menu;
        final Supplier colorSupplier;
        final Consumer colorConsumer;

        ColorChooserListener(Menu menu, Supplier colorSupplier, Consumer colorConsumer) {
            this.menu = menu;
            this.colorSupplier = colorSupplier;
            this.colorConsumer = colorConsumer;
        }

        @Override
        public void widgetSelected(SelectionEvent event) {
            super.widgetSelected(event);
            ColorDialog fd = new ColorDialog(menu.getShell());
            // The supplier is optional and may return null, which leaves the dialog's own default
            // color. get is called twice here, and a non-null result must be a Color or the cast
            // throws.
            if (colorSupplier != null && colorSupplier.get() != null) {
                Color c = (Color) colorSupplier.get();
                fd.setRGB(c.getRGB());
            }
            // open blocks until the modal dialog closes and returns null on cancel, so a non-null
            // result means a color was picked.
            RGB rgb = fd.open();
            if (rgb != null) {
                Logger.debug("selected color: " + rgb.toString());
                colorConsumer.accept(ColorUtil.getColor(rgb));
            } else {
                Logger.debug("no color selected");
            }
        }
    }
