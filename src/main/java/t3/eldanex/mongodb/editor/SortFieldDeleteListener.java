package t3.eldanex.mongodb.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** The remove button of a sort row: takes the row out of the sort. */
class SortFieldDeleteListener extends SelectionAdapter {
    final SortFieldRow row;

    SortFieldDeleteListener(SortFieldRow row) {
        this.row = row;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The row's editor owns the list of rows, so removal goes through it.
        row.editor.removeRow(row);
    }
}
