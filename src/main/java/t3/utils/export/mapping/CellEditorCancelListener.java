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
        // to the field source (the scanned document) as an unknown type.
        if (Strings.isNullOrEmpty(csvEntry.getFieldName())) {
            ((CsvFieldTreeEntry) entry).detach();
        } else if (cellEditorHost.model.document != null) {
            DocumentField documentField = new DocumentField(csvEntry.getFieldName(), FieldType.UNKNOWN);
            cellEditorHost.model.document.addField(documentField);
        }

        // Rebuilds the tree from the root so the model and viewer reflect the change before editing
        // is marked finished.
        cellEditorHost.model.refreshTree(cellEditorHost.model.rootField);
        cellEditorHost.treeViewer.refresh();
        cellEditorHost.model.fieldsChangedListener.accept(cellEditorHost.model.rootField);
        cellEditorHost.model.dirty = false;
        cellEditorHost.model.refreshButtons();
    }

    @Override
    public void editorValueChanged(boolean oldValidState, boolean newValidState) {}
}
