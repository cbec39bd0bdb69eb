package t3.eldanex.mongodb.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** The last row of the projection container: a double-click (or a dropped field) adds a field. */
public class AddFieldRow extends ProjectionItem {

    final ProjectionContainer projectionContainer;

    public AddFieldRow(Composite parent, ProjectionContainer projectionContainer) {
        super(parent, SWT.NONE);
        this.projectionContainer = projectionContainer;
        setLayout(new GridLayout(1, false));
        Label label = new Label(this, SWT.NONE);
        label.setText("Double-click or drop a field here to add it");
        // In SWT, mouse events on the label don't reach the row, so the label and the row each get
        // a double-click listener.
        label.addMouseListener(new BlankFieldDoubleClickListener(this));
        addMouseListener(new ComboDoubleClickListener(this));
    }
}
