package t3.utils.docsview;

import com.google.common.base.Preconditions;

import t3.utils.document.TreeNode;
import t3.utils.settings.AiSettingsAccess;

/**
 * Remembers the state for the paged display of the children of a given document.
 * The document may have a large number of children so they will be loaded in
 * pages. A page state object is associated with the parent document to keep
 * track of how many children have been retrieved and how many more children can be
 * retrieved.
 */
public class ChildPageState {

    private int pageSize;
    private final TreeNode document;
    private TreeNode lastChild;

    public ChildPageState(TreeNode document) {
        Preconditions.checkNotNull(document);
        this.document = document;

        // A setting of -1 means no paging: the first page holds every child.
        if(AiSettingsAccess.getInstance().getChildPageSize() == -1) {
            pageSize = document.getChildCount();
        }
        else {
            pageSize = AiSettingsAccess.getInstance().getChildPageSize();
        }

        // Zero or negative sizes, including -1 on a document with no children, fall back to 100.
        if(pageSize <= 0) {
            pageSize = 100;
        }
    }

    public void growPageSize() {
        // Grows by one page. The max keeps the growth to at least 1 when the setting is -1 or 0.
        pageSize = Math.max(pageSize+1, pageSize + AiSettingsAccess.getInstance().getChildPageSize());
    }

    public int getRemainingCount() {
        return Math.max(0, document.getChildCount() - getPageSize());
    }

    public TreeNode getDocument() {
        return document;
    }

    public int getPageSize() {
        // If the children beyond this page are fewer than 30% of the page size
        // then return the total children.
        if(pageSize * 1.3 > document.getChildCount()) return document.getChildCount();

        // Otherwise return the page size.
        return pageSize;
    }

    public TreeNode getLastChild() {
        return lastChild;
    }

    public void setLastChild(TreeNode lastChild) {
        this.lastChild = lastChild;
    }
}
