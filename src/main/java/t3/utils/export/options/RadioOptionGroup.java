/*
 * Composite that lays out radio options in a grid and keeps exactly one of them selected.
 */
package t3.utils.export.options;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

public class RadioOptionGroup extends Composite {
	private List options = new ArrayList();
	/**
	 * Clears every option, the chosen one included, and then selects the chosen one, so after any
	 * notification exactly that option is selected.
	 */
	private Consumer selectionHandler = (Consumer<RadioOption>) option -> { // deselect others
		for (RadioOption o : (List<RadioOption>) options) {
			o.setSelected(false);
		}
		
		option.setSelected(true);
	};
	
	
	public RadioOptionGroup(Composite parent, int style) {
		super(parent, style);
		
		buildLayout(parent);
	}
	
	private void buildLayout(Composite parent) {
		// The group itself holds the options' composites.
		Composite content = this;
		content.setLayout(GridLayoutBuilder.
				create().
				spacing(20, 20).
				build());
		content.setLayoutData(GridDataBuilder.
				create().
				align(SWT.FILL, SWT.FILL).
				grab(true, false).
				build());
	}
	
	/**
	 * Called from the RadioOption constructor. Every option gets the same handler, so selecting
	 * any one of them updates all registered options.
	 */
	void addOption(RadioOption option) {
		options.add(option);
		
		option.addListener(selectionHandler::accept);
	}
}
