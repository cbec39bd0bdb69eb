/*
 * Holds one entry of the preferences tree: a category, the panel that edits its settings, and
 * links to its parent and children. Passing a child list to the constructor sets each child's
 * parent to the new node, so a tree is built bottom-up: children first, then the node that
 * receives them.
 */
package t3.utils.gui.account.license.preferences;

import java.util.Collections;
import java.util.List;

import t3.utils.gui.account.license.BaseLicensePanel;

public class CategoryNode {
    private Category category;
    private BaseLicensePanel settings;

    private CategoryNode parent;
    private List children;

    /**
     * Leaf constructor. The shared empty list makes hasChildren false and getChildren return an
     * empty, unmodifiable list rather than null.
     */
    public CategoryNode(Category category, BaseLicensePanel settings) {
        this(category, settings, Collections.emptyList());
    }

    public CategoryNode(Category category, BaseLicensePanel settings, List children) {
        this.category = category;
        this.settings = settings;

        this.parent = null;

        // Each child's parent is overwritten here, so a node handed to two parents keeps only the
        // last one.
        for (Object ch : children) {
            CategoryNode child = (CategoryNode) ch;
            child.setParent(this);
        }
        this.children = children;
    }

    public Category getCategory() {
        return this.category;
    }

    public String getName() {
        return this.category.getCategoryName();
    }

    public String getDisplayString() {
        return this.category.getDisplayString();
    }

    public BaseLicensePanel getSettings() {
        return this.settings;
    }

    public boolean hasChildren() {
        return this.children != null && !this.children.isEmpty();
    }

    public List getChildren() {
        return this.children;
    }

    public boolean hasParent() {
        return this.parent != null;
    }

    public CategoryNode getParent() {
        return this.parent;
    }

    public void setParent(CategoryNode parent) {
        this.parent = parent;
    }

}
