/*
 * A three-column SWT table of ExportTarget rows, built in the constructor. setTargets supplies the
 * rows and selects the first one, and getRows reports which rows are selected. Only the Collection
 * column is editable, through CollectionNameEditingSupport, which receives this table; onChanged
 * is kept in a field that it can read.
 */
package t3.utils.export.dialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The import targets table: each target's source, its collection (double-click to rename) and the
 * fields masked on import. onChanged runs after the user renamed a collection.
 */
class CollectionTable extends Composite {
    final TableViewer viewer;
    final Runnable onChanged;

    CollectionTable(Composite parent, Runnable onChanged) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        this.onChanged = onChanged;
        viewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION);
        viewer.getTable().setHeaderVisible(true);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        ColumnViewerToolTipSupport.enableFor(viewer);
        // Cell editors open only on a double click on a selected row or when editing is started
        // from code; a single click or a keypress never starts editing.
        TableViewerEditor.create(viewer, new ColumnViewerEditorActivationStrategy(viewer) {
            @Override
            protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent e) {
                return e.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
                        || e.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
            }
        }, ColumnViewerEditor.DEFAULT);
        column("Source", 260, new ExportTargetLabelProvider());
        // This is the only column with editing support, so Source and Masking stay read-only.
        column("Collection", 140, new CollectionLabelProvider()).setEditingSupport(new CollectionNameEditingSupport(this));
        column("Masking", 120, new MaskingLabelProvider());
    }

    private TableViewerColumn column(String title, int width, ColumnLabelProvider provider) {
        final TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(provider);
        return column;
    }

    void setTargets(List<ExportTarget> targets) {
        viewer.setInput(targets);
        // Selecting row 0 leaves getRows a selection to report. An empty list is skipped because
        // there is no row 0 to select.
        if (!targets.isEmpty()) {
            viewer.getTable().select(0);
        }
    }

    /** The indexes of the selected rows. */
    List<Integer> getRows() {
        // The indexes are positions in the table as shown, in the order SWT returns them. With no
        // selection the list is empty.
        return Arrays.stream(viewer.getTable().getSelectionIndices()).boxed().collect(Collectors.toList());
    }
}
