/*
 * Applies the FieldTreeControl's current tree selection to that control, then notifies it of the
 * change.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyChangesSelectionListener extends SelectionAdapter {
	final FieldTreeControl tree;
	
	ApplyChangesSelectionListener(FieldTreeControl tree) {
		this.tree = tree;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		tree.applySelection(tree.getTreeSelection());
		tree.notifyChanged();
	}
}
