package t3.utils.export.mapping;

import com.google.api.client.util.Strings;

import org.eclipse.jface.viewers.ICellEditorListener;

import app.utils.document.DocumentField;
import app.utils.document.FieldType;

class CellEditorCancelListener implements ICellEditorListener {
    final Object entry;
    final CellEditorHost cellEditorHost;

    CellEditorCancelListener(CellEditorHost cellEditorHost, Object entry) {
        this.cellEditorHost = cellEditorHost;
        this.entry = entry;
    }

    @Override
    public void applyEditorValue() {}

    /**
     * Assumes the edited entry is a CSV entry; any other type fails the cast.
     */
    @Override
    public void cancelEditor() {
        CsvFieldTreeEntry csvEntry = (CsvFieldTreeEntry) entry;

        // A new entry left unnamed is removed from the tree; a named one has its field added back
        // to the field source as an unknown type.
        if (Strings.isNullOrEmpty(csvEntry.getFieldName())) {
            ((CsvFieldTreeEntry) entry).detach();
        } else {
            DocumentField documentField = new DocumentField(csvEntry.getFieldName(), FieldType.UNKNOWN);
            cellEditorHost.model.fieldSource.add(documentField);
        }

        // Reselects the current entry so the model and viewer reflect the change before editing is
        // marked finished.
        cellEditorHost.model.setSelected(cellEditorHost.model.selected);
        cellEditorHost.treeViewer.refresh();
        cellEditorHost.model.onChange.accept(cellEditorHost.model.selected);
        cellEditorHost.model.editing = false;
        cellEditorHost.model.refreshEditor();
    }

    @Override
    public void editorValueChanged(boolean oldValidState, boolean newValidState) {}
}
