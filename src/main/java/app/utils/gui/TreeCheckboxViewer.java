package app.utils.gui;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.widgets.Tree;

/**
 * A check box tree viewer over a tree made elsewhere (by a widget factory, with SWT.CHECK).
 */
public class TreeCheckboxViewer extends CheckboxTreeViewer {

    /**
     * The tree must have been made with SWT.CHECK; the viewer uses it as given.
     */
    public TreeCheckboxViewer(Tree tree) {
        super(tree);
    }
}
