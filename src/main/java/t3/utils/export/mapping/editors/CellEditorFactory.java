package t3.utils.export.mapping.editors;

import org.eclipse.swt.widgets.Composite;

/** The widget class of a cell editor of the export mapping, matched by ThemeResolver's rules. */
public class CellEditorFactory extends Composite {
    public CellEditorFactory(Composite parent, int style) {
        // Adds nothing to Composite; only its class sets it apart.
        super(parent, style);
    }
}
