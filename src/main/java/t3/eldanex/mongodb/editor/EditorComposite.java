package t3.eldanex.mongodb.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

import app.utils.document.DocumentNode;

/** The value part of a query rule; tells its listeners (SWT.Modify) when the value changes. */
public abstract class EditorComposite extends Composite {

    protected EditorComposite(Composite parent, int style) {
        super(parent, style);
    }

    /** The value entered, or null when the rule takes none. */
    public abstract DocumentNode getDocumentValue();

    /**
     * Listeners registered for SWT.Modify get a new, empty event each time.
     */
    void notifyChanged() {
        notifyListeners(SWT.Modify, new Event());
    }

    /**
     * Takes the parent's background so the value part shows in the rule row's colour.
     */
    void updateColors() {
        setBackground(getParent().getBackground());
    }

    void refreshAll() {
        layout(true, true);
    }

    void focusEditor() {
        setFocus();
    }

    /**
     * No check by default; a value part that parses its input overrides this to mark the rule
     * invalid.
     */
    public boolean isInvalid() {
        return false;
    }
}
