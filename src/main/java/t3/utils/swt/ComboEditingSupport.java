package t3.utils.swt;

import java.util.Arrays;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Editing support that edits a cell with a read-only combo of options: the subclass gives the
 * options of an element, their texts, the element's current option and what choosing one does.
 */
public abstract class ComboEditingSupport extends EditingSupport {

    protected ComboEditingSupport(ColumnViewer viewer) {
        super(viewer);
    }

    /** The options offered for the element. */
    protected abstract Object[] getOptions(Object element);

    /** Applies the chosen option to the element. */
    protected abstract void setSelectedOption(Object element, Object option);

    /** The element's current option. */
    protected abstract Object getSelectedOption(Object element);

    /** The text shown for an option. */
    protected abstract String getOptionText(Object option);

    /**
     * One editor for the whole column, made on first use and reused for every cell.
     */
    private ComboBoxViewerCellEditor editor;

    @Override
    protected CellEditor getCellEditor(Object element) {
        if (editor == null) {
            // The viewer's control parents the combo, so it must be a Composite; READ_ONLY keeps
            // the user to the offered options.
            editor = new ComboBoxViewerCellEditor((Composite) getViewer().getControl(), SWT.READ_ONLY);
            editor.setContentProvider(ArrayContentProvider.getInstance());
            editor.setLabelProvider(new LabelProvider() {
                @Override
                public String getText(Object option) {
                    // Labels come from the subclass, so options need no useful toString.
                    return getOptionText(option);
                }
            });
        }
        // Options are reloaded for each element, as they may differ from row to row.
        editor.setInput(getOptions(element));
        return editor;
    }

    @Override
    protected Object getValue(Object element) {
        return getSelectedOption(element);
    }

    @Override
    protected void setValue(Object element, Object value) {
        // A cancelled choice (null) and an option no longer offered change nothing.
        if (value != null && Arrays.asList(getOptions(element)).contains(value)) {
            setSelectedOption(element, value);
            // Refreshes the whole viewer, so every label that depends on the new option shows it.
            getViewer().refresh();
        }
    }
}
