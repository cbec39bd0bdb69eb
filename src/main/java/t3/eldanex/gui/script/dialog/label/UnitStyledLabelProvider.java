/*
 * Feeds a DelegatingStyledCellLabelProvider, which asks getStyledText for each cell's styled label
 * and uses getToolTipText for hover text. Both methods cast the element to ScriptUnitDisplay, so
 * any other element type throws ClassCastException.
 */
package t3.eldanex.gui.script.dialog.label;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;

import t3.eldanex.gui.script.model.ScriptUnitDisplay;

public class UnitStyledLabelProvider extends ColumnLabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

    @Override
    public String getToolTipText(final Object element) {
        return ((ScriptUnitDisplay) element).getTooltip();
    }

    @Override
    public Color getForeground(final Object element) {
        return super.getForeground(element);
    }

    @Override
    public StyledString getStyledText(final Object element) {
        // For a ScriptUnitRow this is the source's own styled label, not
        // SourceDescriptor.describeStyled.
        return ((ScriptUnitDisplay) element).getStyledLabel();
    }

}
