package app.eldanex.gui;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;

/**
 * Tree viewer over an existing SWT tree; subclasses refine how selections are compared.
 */
class TreeSelectionBase extends TreeViewer {

    TreeSelectionBase(final Tree tree) {
        // The viewer wraps the given tree instead of creating one.
        super(tree);
    }
}
