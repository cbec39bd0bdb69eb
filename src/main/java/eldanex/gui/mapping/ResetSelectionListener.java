package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.sqlexport.ValueRow;

/**
 * Responds to clicking on the reset button, which gives the selected type its default column
 * type back.
 */
class ResetSelectionListener extends SelectionAdapter {

    final SqlTypesDialog owner;
    
    ResetSelectionListener(SqlTypesDialog owner) {
        this.owner = owner;
    }
    
    @Override 
    public void widgetSelected(SelectionEvent e) {
        // With nothing selected the click does nothing; only the first row of a multi-selection is
        // reset.
        if (!owner.tableViewer.getSelection().isEmpty()) {
            ValueRow row = (ValueRow) owner.tableViewer.getStructuredSelection().getFirstElement();
            row.reset();
            // Refresh then update buttons so the reset button reflects the cleared value.
            owner.tableViewer.refresh();
            owner.updateButtons();            
        }
    }
}
