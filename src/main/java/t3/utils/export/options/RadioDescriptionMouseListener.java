/*
 * Makes a press with mouse button 1 on an option's description reach the same listeners as
 * selecting its radio button, passing the option itself to each of them.
 */
package t3.utils.export.options;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RadioDescriptionMouseListener extends MouseAdapter {
	final RadioOption owner;
	
	RadioDescriptionMouseListener(RadioOption owner) {
		this.owner = owner;
	}
	
	public void mouseDown(MouseEvent e) {
		if (e.button == 1) {
			for (Consumer listener : (List<Consumer>) owner.listeners) {
				listener.accept(owner);
			}
		}
	}
}
