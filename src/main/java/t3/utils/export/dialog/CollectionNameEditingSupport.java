/*
 * Edits a target's destination collection name in place: the editor opens with the current name,
 * and a new name is stored only when NameValidator reports no errors.
 */
package t3.utils.export.dialog;

import java.util.List;

import app.utils.NameValidator;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.editing.ValueEditingSupport;

class CollectionNameEditingSupport extends ValueEditingSupport {
	final CollectionTable owner;

	public CollectionNameEditingSupport(CollectionTable owner) {
		super(owner.viewer);
		this.owner = owner;
	}

	protected Object getValue(Object element) {
		ExportTarget target = (ExportTarget)element;
		return target.getCollection();
	}

	protected void setValue(Object element, Object value) {
		String name = (String)value;
		List<String> errors = NameValidator.validateCollectionName(name);
		
		// On any error, all messages are shown one per line and the target keeps its old name.
		if (!errors.isEmpty()) {
			MessageDialogs.showMessage(owner.getShell(), "Invalid Collection Name",
				String.join("\n", errors));
			return;
		}
		
		ExportTarget target = (ExportTarget)element;
		target.setCollection(name);
		owner.viewer.update(element, null);
		owner.onChanged.run();
	}
}
