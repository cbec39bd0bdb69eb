/*
 * Column label provider whose cell text is the element's display text; for a ScriptUnitRow that is
 * the target description or its recorded invalid path.
 */
package t3.eldanex.gui.script.dialog.label;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.eldanex.gui.script.model.ScriptUnitDisplay;

/**
 * A Column Label provider.
 */
public class UnitTextLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(final Object element) {
        return ((ScriptUnitDisplay) element).getDisplayText();
    }

    @Override
    public Color getForeground(final Object element) {
        return super.getForeground(element);
    }
}
