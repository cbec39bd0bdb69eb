package t3.utils.tree;

/**
 * Told when the connection tree changes, for example when a connection is opened or closed.
 */
@FunctionalInterface
public interface Listener {

    /** @param element the changed tree element, or {@code null} when the whole tree changed */
    void treeChanged(Object element);
}
