package t3.eldanex.gui.querydialog;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.target.QueryTarget;

/**
 * The field that names where a saved query runs: "database.collection", or just "database" when
 * the editor's target types do not include "collection".
 */
public class QueryTargetPicker {

    private final Text text;
    /**
     * Until setTargetTypes is called, targets include a collection and the hint reads
     * "database.collection".
     */
    private List<String> targetTypes = List.of("collection");

    public QueryTargetPicker(final Composite parent, final QueryTarget initial) {
        text = new Text(parent, SWT.BORDER | SWT.SINGLE);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // A missing target or source leaves the field empty, so the hint shows.
        text.setText(initial == null || initial.getSource() == null ? "" : initial.getSource());
        showHint();
    }

    public void setTargetTypes(final List<String> types) {
        // The hint changes at once to match the new types. Text already typed is kept.
        targetTypes = types;
        showHint();
    }

    private void showHint() {
        text.setMessage(targetTypes.contains("collection") ? "database.collection" : "database");
    }

    /** The target typed in, or null when the field is empty. */
    public QueryTarget getSelectedTarget() {
        // A disposed field counts as empty.
        if (text.isDisposed() || text.getText().isBlank()) {
            return null;
        }
        final QueryTarget target = new QueryTarget(text.getText());
        // Without collection targets, only the database of what was typed is kept.
        return targetTypes.contains("collection") ? target : new QueryTarget(target.getDatabase());
    }
}
