/*
 * A JFace message dialog whose area under the message is whatever the given function builds on the
 * parent composite it receives. The superclass constructor takes the default button index before
 * the labels, so the two are passed in that order.
 */
package t3.utils.gui.dialogs;

import java.util.function.Function;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog whose custom area (below the message) is built by the given function.
 */
public class CustomAreaDialog extends MessageDialog {
	private final Function<Composite, Control> areaFactory;

	public CustomAreaDialog(Shell parent, String title, Image image, String message, int type,
			String[] buttonLabels, int defaultIndex, Function<Composite, Control> areaFactory) {
		super(parent, title, image, message, type, defaultIndex, buttonLabels);
		this.areaFactory = areaFactory;
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		return areaFactory.apply(parent);
	}
}
