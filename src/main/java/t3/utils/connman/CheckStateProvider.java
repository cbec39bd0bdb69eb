package t3.utils.connman;

import org.eclipse.jface.viewers.ICheckStateProvider;

/**
 * Check state of the rows of a {@link CheckableTableView}: a row is checked when it is in the
 * table's set of checked rows.
 */
class CheckStateProvider implements ICheckStateProvider {

    final CheckableTableView owner;

    CheckStateProvider(CheckableTableView owner) {
        this.owner = owner;
    }

    @Override
    public boolean isChecked(Object element) {
        return owner.checkedItems.contains(element);
    }

    @Override
    public boolean isGrayed(Object element) {
        // Never grayed: rows are only checked or unchecked, with no third state.
        return false;
    }
}
