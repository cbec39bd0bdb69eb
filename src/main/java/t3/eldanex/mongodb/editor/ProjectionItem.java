package t3.eldanex.mongodb.editor;

import org.eclipse.swt.widgets.Composite;

/** A row of the projection container: a projection field row or the trailing add-field row. */
public abstract class ProjectionItem extends Composite {

    protected ProjectionItem(Composite parent, int style) {
        super(parent, style);
    }

    /** Refreshes the row from the container (e.g. the offered field names). */
    public void reset() {
    }

    /**
     * Does nothing by default; rows that have a check box override it.
     */
    public void setActive(boolean active) {
    }

    /**
     * Rows without a field, like the add-field row, count as empty.
     */
    public boolean isEmpty() {
        return true;
    }

    /** Whether the row's field is part of the projection. */
    public boolean isIncluded() {
        return false;
    }

    /**
     * Rows that don't override this are left out of the projection.
     */
    public boolean isDropAllowed() {
        return false;
    }

    /** The row's part of the projection document, e.g. {@code "name": 1}. */
    public String getDisplayText() {
        return "";
    }
}
