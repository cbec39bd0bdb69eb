/*
 * On selection, copies the option combo's state into the export view's options, then validates the
 * context and refreshes the export view.
 */
package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyOptionListener extends SelectionAdapter {
	final AppContext context;
	final ActionHandler option;

	ApplyOptionListener(AppContext appContext, ActionHandler handler) {
		super();
		this.context = appContext;
		this.option = handler;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only index 0 sets true; any other index, including -1 when nothing is selected, sets
		// false.
		context.exportView.options.setFirstOptionSelected(context.optionCombo.getSelectionIndex() == 0);
		// Without a source, only the first-option flag changes.
		if (context.exportView.source != null) {
			context.exportView.options.setValue(context.exportView.source.getInfo().getValue());
		}

		context.validate();

		context.exportView.updateState();
	}
}
