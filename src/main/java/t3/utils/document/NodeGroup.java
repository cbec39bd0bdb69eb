package t3.utils.document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * A named group of tree nodes, such as the documents a query returned from one collection.
 */
public class NodeGroup implements TreeNode {

    private final String name;
    private final List<TreeNode> children = new ArrayList<>();
    /**
     * One value per key class, made on first request.
     */
    private final Map<Class, Object> attributes = new HashMap<>();

    public NodeGroup(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void add(final TreeNode node) {
        children.add(node);
    }

    public boolean remove(final TreeNode node) {
        // Removes the first equal node; returns false if none is present.
        return children.remove(node);
    }

    public List<TreeNode> getChildren() {
        // The live list: changes to it change the group.
        return children;
    }

    /** All members of the group; a group holds no hidden members, so these are its children. */
    public Object[] getAllChildren() {
        return children.toArray();
    }

    @Override
    public TreeNode getParent() {
        // A group is always at the top, so it has no parent.
        return null;
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public String getPath() {
        // The name is the path; a RootNode has the empty path.
        return name;
    }

    @Override
    public Object computeExtension(final Class key, final Supplier init) {
        // init runs only when the key has no value. If init returns null, nothing is stored and
        // the next call runs init again.
        return attributes.computeIfAbsent(key, k -> init.get());
    }
}
