package t3.eldanex.mongodb.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.mongodb.query.editor.model.SortField;

/** The include check box of a sort row: the sort key is used or left out of the sort. */
class IncludeToggleListener extends SelectionAdapter {
    final SortFieldRow row;
    final SortField sortField;

    IncludeToggleListener(SortFieldRow row, SortField sortField) {
        this.row = row;
        this.sortField = sortField;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The check box state becomes the row's state, and then the builder recomputes the query
        // from it.
        row.setActive(row.includeCheck.getSelection());
        row.editor.getCallbacks().onQueryChanged();
    }
}
