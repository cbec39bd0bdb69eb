package app.explorer.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import app.eldanex.gui.AppWindow;
import app.utils.Feature;
import app.utils.LicenseState;
import t3.utils.widgets.WidgetFactory;

/**
 * A tree of the user's resources: the team sharing account with its shared folders, the saved
 * queries and the saved SQL connections. A right click opens the menu that {@link #populateMenu} builds for the node.
 */
public abstract class ResourcesTreeView extends Composite {

    protected final AppWindow appWindow;
    protected final Tree tree;
    protected final AccountNode account = new AccountNode();

    protected ResourcesTreeView(AppWindow appWindow, Composite parent, WidgetFactory treeFactory) {
        super(parent, SWT.NONE);
        this.appWindow = appWindow;
        final GridLayout layout = new GridLayout();
        // No margins except a one pixel gap on the left.
        layout.marginWidth = layout.marginHeight = 0;
        layout.marginLeft = 1;
        setLayout(layout);
        tree = (Tree) treeFactory.create(this);
        tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tree.addMenuDetectListener(event -> {
            final TreeItem[] selection = tree.getSelection();
            // The menu is only offered for exactly one selected node; it is not shown when nothing
            // or several nodes are selected.
            if (selection.length != 1) {
                return;
            }
            final Menu menu = new Menu(tree);
            // Every item's data is the ResourceNode that addItem set.
            populateMenu(menu, (ResourceNode) selection[0].getData());
            // A node kind with no actions yields an empty menu, which is disposed instead of
            // popping up.
            if (menu.getItemCount() == 0) {
                menu.dispose();
                return;
            }
            menu.setLocation(event.x, event.y);
            menu.setVisible(true);
        });
        refresh();
    }

    /**
     * Reads the nodes again and shows them: the account, the saved queries, then the saved SQL
     * connections where the edition has the SQL import.
     */
    public void refresh() {
        // The old items are removed first so the rebuilt tree holds each node once.
        tree.removeAll();
        // The account node is kept across refreshes, while the saved queries and connections nodes
        // are new each time. The order is account, then queries, then connections.
        final List<ResourceNode> nodes = new ArrayList<>(List.of(account, new SavedQueriesNode(null)));
        // The SQL connections folder is shown only when the licence has the SQL import feature.
        if (LicenseState.isAvailable(Feature.SQL_IMPORT)) {
            nodes.add(new SqlConnectionsFolder(null));
        }
        for (final ResourceNode node : nodes) {
            addItem(new TreeItem(tree, SWT.NONE), node);
        }
    }

    private void addItem(final TreeItem item, final ResourceNode node) {
        // The node is loaded before its name is read, because SavedQueriesNode's name counts the
        // queries that loading reads.
        node.ensureLoaded();
        item.setText(node.getName());
        item.setImage(node.getIcon().getImage());
        item.setData(node);
        for (final Object child : node.getChildren()) {
            // This recurses through the whole tree; every child must be a ResourceNode.
            addItem(new TreeItem(item, SWT.NONE), (ResourceNode) child);
        }
        // Expansion is set after the children exist, so a node with children opens fully.
        item.setExpanded(node.isExpandable());
    }

    /** Fills the context menu for the node that was right-clicked. */
    public abstract void populateMenu(Menu menu, ResourceNode currentLeafNode);

    protected void addMenuItem(Menu menu, String text, Consumer<SelectionEvent> action) {
        final MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addSelectionListener(SelectionListener.widgetSelectedAdapter(action));
    }

    public Tree getTree() {
        return tree;
    }
}
