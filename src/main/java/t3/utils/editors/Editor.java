package t3.utils.editors;

import org.eclipse.swt.widgets.Shell;

/**
 * Opens the settings of a saved item for changes.
 */
@FunctionalInterface
public interface Editor {

    /** Opens the editor over the shell. */
    void open(Shell shell);
}
