package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * The connection tree at the left of the main window: servers, databases, collections.
 * Its nodes and the jobs on them come with the connections part.
 */
public class ConnectionTreeView {

    /** What was copied in the tree, to be pasted elsewhere. */
    public static class Clipboard {
        public final List<String> databases = new ArrayList<>();
        public final List<String> collections = new ArrayList<>();

        @Override
        public String toString() {
            return collections.size() == 1 ? "Collection" : "Collections";
        }
    }

    private final Clipboard clipboard = new Clipboard();
    private Tree tree;

    /** Builds the tree in the parent. */
    public void create(final Composite parent) {
        tree = new Tree(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
    }

    public Tree getTree() {
        return tree;
    }

    /** Whether the tree has the keyboard focus. */
    public boolean isActive() {
        return tree != null && !tree.isDisposed() && tree.isFocusControl();
    }

    public Clipboard getClipboard() {
        return clipboard;
    }

    public void copyAllCollections() {
        throw new UnsupportedOperationException("Copying collections comes with the database and collection operations part");
    }

    public void pasteCollection() {
        throw new UnsupportedOperationException("Pasting collections comes with the database and collection operations part");
    }

    public void pasteDatabases() {
        throw new UnsupportedOperationException("Pasting databases comes with the database and collection operations part");
    }

    public void copyDatabases() {
        throw new UnsupportedOperationException("Copying databases comes with the database and collection operations part");
    }

    public void copyBucket() {
        throw new UnsupportedOperationException("Copying buckets comes with the database and collection operations part");
    }

    public void exportCollections() {
        throw new UnsupportedOperationException("Export comes with the export part");
    }
}
