/*
 * Column label provider that shows a row's index as its cell text.
 */
package t3.eldanex.gui.script.dialog.label;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.eldanex.gui.script.model.ScriptUnitDisplay;
import t3.eldanex.gui.script.model.ScriptUnitRow;

/**
 * A Column Label provider.
 */
public class UnitNumberLabelProvider extends ColumnLabelProvider {


    @Override
    public String getText(final Object element) {
        // Any element that is not a ScriptUnitDisplay throws ClassCastException. A display that is
        // not a ScriptUnitRow yields null, which leaves the cell blank; a row with index 3 shows
        // "3".
        ScriptUnitDisplay unit = (ScriptUnitDisplay) element;
        if (unit instanceof ScriptUnitRow) {
            return Integer.toString(((ScriptUnitRow) unit).getIndex());
        } else {
            return null;
        }
    }

    @Override
    public Color getForeground(final Object element) {
        return super.getForeground(element);
    }
}
