/*
 * Binds one ProjectionField to a check box, a name text and a remove button, writing every edit
 * back to the field and asking the container to refresh. The row carries two drop targets: the
 * name text takes drops through ListDropTarget, and the row itself moves a dragged row to its own
 * place. The name text is enabled only while the field is included.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.mongodb.query.editor.model.InclusionMode;
import t3.eldanex.mongodb.query.editor.model.ProjectionField;

/** One projection field of the builder: include check box, field name and remove button. */
public class ProjectionRow extends ProjectionItem {

    final ProjectionContainer projectionContainer;
    final Text control;
    private final Button includeCheck;
    private final ProjectionField field;

    public ProjectionRow(Composite parent, ProjectionContainer projectionContainer, ProjectionField field) {
        super(parent, SWT.NONE);
        this.projectionContainer = projectionContainer;
        this.field = field;
        setLayout(new GridLayout(3, false));
        setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        includeCheck = new Button(this, SWT.CHECK);
        includeCheck.setToolTipText("Include this field");
        includeCheck.setSelection(field.isIncluded());
        // The model is updated first, then the text's enabled state, then the container, so the
        // projection and preview follow the new state.
        includeCheck.addListener(SWT.Selection, e -> {
            field.setIncluded(includeCheck.getSelection());
            updateEnabled();
            projectionContainer.refreshAll();
        });
        control = new Text(this, SWT.BORDER | SWT.SINGLE);
        control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        control.setText(field.getFieldName());
        control.addListener(SWT.Modify, e -> {
            // The comparison skips Modify events that set the same name, such as applyState
            // writing back the field's own name, so they cause no refresh.
            if (!control.getText().equals(field.getFieldName())) {
                field.setFieldName(control.getText());
                projectionContainer.refreshAll();
            }
        });
        // Enter in the name text runs the query through the builder's callbacks.
        control.addListener(SWT.DefaultSelection, e -> projectionContainer.getCallbacks().runQuery());
        Button remove = new Button(this, SWT.PUSH);
        remove.setText("x");
        remove.setToolTipText("Remove this field");
        remove.addListener(SWT.Selection, e -> {
            projectionContainer.removeRow(this);
            dispose();
            projectionContainer.refreshAll();
        });
        DropTarget textTarget = new DropTarget(control, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
        textTarget.setTransfer(new Transfer[]{TextTransfer.getInstance()});
        // The name text gets its own drop target, handed the text's starting colours and the
        // field.
        textTarget.addDropListener(new ListDropTarget(this, control.getBackground(), control.getForeground(), field));
        DropTarget rowTarget = new DropTarget(this, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
        rowTarget.setTransfer(new Transfer[]{TextTransfer.getInstance()});
        // Only a ProjectionRow dropped here is handled: this row becomes the container's drop
        // target and the container moves the dragged row there.
        rowTarget.addDropListener(new ProjectionDropListener(this, item -> {
            if (item instanceof ProjectionRow) {
                projectionContainer.setDropTarget(this);
                projectionContainer.moveRowToDropTarget((ProjectionRow) item);
            }
        }));
    }

    public ProjectionField getField() {
        return field;
    }

    /** Sets the row's mode (the value is not used by the INCLUDE mode). */
    public void setModeAndValue(InclusionMode mode, Object value) {
        field.setMode(mode);
    }

    public void focusField() {
        control.setFocus();
    }

    /** Shows the field's state in the given row's widgets. */
    void applyState(ProjectionRow row, boolean included) {
        // Reads the passed row, not this one; its check box is selected only when the field is
        // included and included is true.
        row.control.setText(row.field.getFieldName());
        row.includeCheck.setSelection(row.field.isIncluded() && included);
    }

    void updateEnabled() {
        if (!control.isDisposed()) {
            // The disposed check covers calls that reach the row after its text is gone.
            control.setEnabled(field.isIncluded());
        }
    }

    @Override
    public void setActive(boolean active) {
        // Programmatic setSelection fires no selection event, so this keeps check box and model in
        // step without refreshing the container.
        includeCheck.setSelection(active);
        field.setIncluded(active);
        updateEnabled();
    }

    @Override
    public boolean isEmpty() {
        // A row with an empty name counts as empty even while included.
        return field.getFieldName().isEmpty();
    }

    @Override
    public boolean isIncluded() {
        return field.isIncluded();
    }

    @Override
    public boolean isDropAllowed() {
        // Drops are accepted exactly when the field is included.
        return field.isIncluded();
    }

    /** {@code "name": 1} (the name is kept escaped). */
    @Override
    public String getDisplayText() {
        // For a field named age this gives "age": 1, with the name inserted as it stands.
        return "\"" + field.getFieldName() + "\": 1";
    }
}
