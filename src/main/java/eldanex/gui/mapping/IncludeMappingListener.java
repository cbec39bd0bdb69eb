package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The Include in Export entry of the mapping tree's menu: its check state includes or excludes
 * the selected mappings.
 */
class IncludeMappingListener extends SelectionAdapter {
	final MappingMenuController owner;
	final MenuItem item;

	IncludeMappingListener(MappingMenuController controller, MenuItem item) {
		this.owner = controller;
		this.item = item;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// For a check menu item SWT has already flipped the state when this runs, so this is the
		// new state.
		owner.setIncluded(item.getSelection());
	}
}
