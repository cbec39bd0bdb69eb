/*
 * Forwards selection of an option's radio button to every listener registered on that option,
 * passing the option itself; the group handler it reaches then deselects the other options.
 */
package t3.utils.export.options;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RadioOptionSelectionListener extends SelectionAdapter {
	final RadioOption owner;

	RadioOptionSelectionListener(RadioOption owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		for (Consumer listener : (List<Consumer>) owner.listeners) {
			listener.accept(owner);
		}
	}
}
