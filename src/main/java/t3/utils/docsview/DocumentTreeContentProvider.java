/*
 * Supplies the tree viewer with documents and their nested fields, one page of children at a time.
 * getChildren collects a node's children by type, drops any TreeNode the optional filter rejects,
 * cuts the list to the page size of the ChildPageState kept on the parent, and appends that state
 * as an extra element when children were cut off. getParent maps such a page-state element back to
 * its document. The showEmbedded flag and the filter are read on every child request.
 */
package t3.utils.docsview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import app.utils.document.Document2;
import app.utils.document.DocumentNode;
import t3.utils.document.NodeGroup;
import t3.utils.document.NodeList;
import t3.utils.document.RootNode;
import t3.utils.document.TreeNode;

/**
 * This class provides the content for the tree viewer display.
 */
public class DocumentTreeContentProvider implements ITreeContentProvider {

    /**
     * When true, documents and node groups give getAllChildren instead of getChildren.
     */
    private boolean showEmbedded = false;
    private Predicate filter;

    private Object[] childrenOf(Object parentElement) {

        if (parentElement instanceof Document2) {
            Document2 doc = (Document2)parentElement;
            if (doc.isLoaded()) {
                if(this.showEmbedded) return doc.getAllChildren();
                return doc.getChildren().toArray();
            }
            else {
                // An unloaded Document2 shows a single placeholder string; being no TreeNode, it
                // always passes applyFilter and is never recorded as the last child.
                return new String[] { "loading..." };
            }

        } else if (parentElement instanceof NodeGroup) {
            NodeGroup group = (NodeGroup)parentElement;
            if(this.showEmbedded) return group.getAllChildren();
            return group.getChildren().toArray();

        } else if (parentElement instanceof DocumentNode) {
            return ((DocumentNode) parentElement).getFields().toArray();
        } else if (parentElement instanceof NodeList) {
            return ((NodeList) parentElement).getNodes().toArray();
        }
        // Any type not matched above has no children.
        return new TreeNode[0];
    }

    public Object[] getChildren(Object parentElement) {

        // Elements that are not TreeNodes, such as a page state or the placeholder string, get no
        // children.
        if(!(parentElement instanceof TreeNode)) {
            return new Object[0];
        }

        // Only one page of the children is returned. When more children remain,
        // the page state is appended so that the viewer can offer to show more.
        ChildPageState pageState = this.pageStateOf((TreeNode)parentElement);
        Object[] children = this.applyFilter(childrenOf(parentElement));

        // Example: with page size 100, 250 children give 100 elements here, while 120 children are
        // all kept, because getPageSize returns the full count whenever it is below 1.3 times the
        // page size.
        List<Object> pageOfChildren = Arrays.asList(children).stream()
                .limit(pageState.getPageSize())
                .collect(Collectors.toList());

        // The last shown TreeNode is recorded on the page state; an empty page leaves any earlier
        // value unchanged.
        if(!pageOfChildren.isEmpty()) {
            Object lastChild = pageOfChildren.get(pageOfChildren.size() - 1);
            if (lastChild instanceof TreeNode) {
                pageState.setLastChild((TreeNode) lastChild);
            }
        }

        // The comparison uses the filtered count, so children hidden by the filter never count as
        // remaining; 250 children with page size 100 give 101 elements, the last being the page
        // state.
        if(pageOfChildren.size() < children.length) {
            pageOfChildren.add(pageState);
        }

        return pageOfChildren.toArray();
    }

    /**
     * Returns the page-state that the user has tracked.
     * @param parentDocument The document whose children we want to retrieve.
     * @return The current state of the paginated display.
     */
    private ChildPageState pageStateOf(final TreeNode parentDocument) {
        // Looked up under the ChildPageState class key, with the supplier building a state for
        // this parent when the lookup needs one.
        return (ChildPageState) parentDocument.getAttribute(ChildPageState.class, () -> new ChildPageState(parentDocument));
    }

    public Object getParent(Object element) {

        // If the element parameter is a child-page state we are being asked
        // the parent of the child page. The parent of a child page is simply
        // the document this page is showing the children for.
        if(element instanceof ChildPageState) {
            return ((ChildPageState)element).getDocument();
        }

        if(element instanceof TreeNode) {
            TreeNode parent = ((TreeNode)element).getParent();
            // Nodes directly under a RootNode report no parent, which matches getElements showing
            // the root's document as a top-level element.
            if(parent instanceof RootNode) return null;
            return parent;
        }

        return null;
    }

    public boolean hasChildren(Object element) {
        if (element instanceof Document2) {
            // Every Document2 reports children even before it is loaded, so it gets an expander
            // and expanding it reaches the loading placeholder.
            return true;
        }
        else if (element instanceof TreeNode) {
            return ((TreeNode) element).hasChildren();
        } else if (element instanceof NodeList) {
            return !((NodeList) element).getNodes().isEmpty();
        }
        return false;
    }

    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof NodeList) {
            NodeList builder = (NodeList) inputElement;
            // A list headed by a RootNode is replaced by that root's document as the single
            // top-level element.
            if(builder.getNode(0) instanceof RootNode) {
                return new Object[] { ((RootNode)builder.getNode(0)).getDocument() };
            }
            return builder.getNodes().toArray();
        } else if (inputElement instanceof ArrayList) {
            return ((ArrayList)inputElement).toArray();
        } else if (inputElement instanceof Document2[]) {
            return (Document2[]) inputElement;
        } else if (inputElement instanceof TreeNode[]) {
            return (TreeNode[]) inputElement;
        }
        return new Object[0];
    }

    public boolean isShowEmbedded() {
        return this.showEmbedded;
    }

    public void setShowEmbedded(boolean embedded) {
        this.showEmbedded = embedded;
    }

    /**
     * A null filter turns filtering off; a new filter affects only later getChildren calls.
     */
    public void setFilter(Predicate filter) {
        this.filter = filter;
    }

    private Object[] applyFilter(Object[] input) {
        // With no filter the same array is returned; otherwise a new array is built even when
        // nothing is dropped.
        if(this.filter == null) {
            return input;
        }

        return Arrays.asList(input).stream().filter((document -> {
            boolean result = true;
            // Only TreeNode elements are tested; anything else is kept.
            if(document instanceof TreeNode) {
                result = this.filter.test((TreeNode)document);
            }
            return result;
        })).collect(Collectors.toList()).toArray();
    }
}
