package eldanex.gui.mapping;

import org.eclipse.jface.viewers.ITreeContentProvider;

import t3.utils.sqlexport.mongomappings.MappingNode;
import t3.utils.sqlexport.mongomappings.TableElement;

/**
 * Gives the mapping tree its rows: the input is an array of root mappings, the children of a
 * node are its child mappings in order.
 */
class MappingContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object input) {
		// Any other input gives no rows instead of failing.
		return input instanceof Object[] ? (Object[]) input : new Object[0];
	}

	@Override
	public Object[] getChildren(Object parent) {
		// A new array of the children, in their list order.
		return parent instanceof MappingNode ? ((MappingNode) parent).getChildList().toArray() : new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		// Elements that are not TableElement have no parent.
		return element instanceof TableElement ? ((TableElement) element).getParentNode() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Only a MappingNode can have children; an empty child list shows no expander.
		return element instanceof MappingNode && !((MappingNode) element).getChildList().isEmpty();
	}
}
