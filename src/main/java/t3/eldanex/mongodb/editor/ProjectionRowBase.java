package t3.eldanex.mongodb.editor;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/** A row of the builder's query part, held by its rule container. */
public abstract class ProjectionRowBase extends Composite {

    /**
     * The rule container that holds this row.
     */
    final RuleContainer host;

    protected ProjectionRowBase(Composite parent, int style, RuleContainer host) {
        super(parent, style);
        this.host = host;
    }

    /** Tells the user that a dropped field's type can't be used in a rule. */
    static void showError(Shell shell) {
        MessageDialog.openError(shell, "Visual Query Builder", "Fields of this type (object, array, code ...) can't be used in a query rule.");
    }
}
