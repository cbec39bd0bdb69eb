/*
 * Builds a resizable preferences dialog with a profile strip, a search field, a hidden no-match
 * label and a single-selection category tree on the left, and a stack of pages on the right where
 * only the top page is visible. Each tree item carries its CategoryNode as data. Tree selection, a
 * click on the profile strip, the initial page and filtering all end in show, which hides the page
 * being left, raises the new one and selects its item. The profile node is created here and always
 * comes first, ahead of the index's nodes. OK walks every node and saves each page before closing.
 */
package t3.utils.gui.dialogs.preferences;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import t3.utils.gui.account.license.BaseLicensePanel;
import t3.utils.gui.account.license.panel.AccountLicensePanel;
import t3.utils.gui.account.license.preferences.Category;
import t3.utils.gui.account.license.preferences.CategoryIndex;
import t3.utils.gui.account.license.preferences.CategoryNode;
import t3.utils.gui.account.license.preferences.CategoryTreeBuilder;
import t3.utils.gui.account.license.preferences.PreferencePage;
import t3.utils.gui.account.license.preferences.ProfileLicensePanel;
import t3.utils.gui.account.license.user.ColumnEditorHost;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/**
 * The preferences dialog: the profile strip, a search field and the category tree on the left,
 * the selected category's page on the right. OK saves every page.
 */
public final class PreferencesDialogs extends Dialog {

    /**
     * The page to open on; it is shown only after the dialog area has been built.
     */
    private final PreferencePage initial;
    private CategoryIndex index;
    private CategoryNode profileNode;
    private Tree tree;
    private Text search;
    private Label noMatch;
    private Composite content;
    /**
     * Shared by every page: its topControl decides which page is visible.
     */
    private final StackLayout stack = new StackLayout();
    /**
     * The node whose page is on top, so that only the page being left gets hidden.
     */
    private CategoryNode shown;

    private PreferencesDialogs(final Shell shell, final PreferencePage initial) {
        super(shell);
        this.initial = initial;
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    /** Opens the dialog at the page; returns the dialog's return code. */
    public static int open(final Shell shell, final PreferencePage page) {
        return new PreferencesDialogs(shell, page).open();
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText("Preferences");
    }

    @Override
    protected Point getInitialSize() {
        return new Point(900, 620);
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(GridLayoutBuilder.create().numColumns(2).margins(0, 0).build());
        final Composite left = new Composite(area, SWT.NONE);
        left.setLayout(GridLayoutBuilder.create().margins(0, 0).build());
        // The left column stays 250 pixels wide and grows only vertically, while the content
        // column takes the remaining width.
        left.setLayoutData(GridDataBuilder.create().grab(false, true).hint(250, SWT.DEFAULT).build());

        final ProfileLicensePanel profile = new ProfileLicensePanel(left, new MouseAdapter() {
            @Override
            public void mouseUp(final MouseEvent e) {
                // profileNode is assigned further down in this method, but a click can only come
                // once the dialog is open, so it is set by then.
                show(profileNode);
            }
        });
        search = new Text(left, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
        search.setMessage("Search");
        search.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        noMatch = new Label(left, SWT.NONE);
        noMatch.setText("No setting matches");
        // Excluded from the layout while hidden so that it takes no space; filter switches the
        // exclusion together with the visibility.
        noMatch.setLayoutData(GridDataBuilder.create().exclude(true).build());
        noMatch.setVisible(false);
        tree = new Tree(left, SWT.SINGLE | SWT.BORDER);
        tree.setLayoutData(GridDataBuilder.create().grab(true, true).build());

        content = new Composite(area, SWT.NONE);
        content.setLayout(stack);
        content.setLayoutData(GridDataBuilder.create().grab(true, true).build());

        final Consumer<CategoryNode> onSelected = this::show;
        final Consumer<Control> requestFocus = Control::setFocus;
        profile.showProfile(ColumnEditorHost.current());
        // Must exist before fillTree and all, which both start from it. Both callbacks refresh the
        // profile strip from ColumnEditorHost.current().
        profileNode = new CategoryNode(PreferencePage.PROFILE_AND_LICENSE, new AccountLicensePanel(content,
                account -> profile.showProfile(ColumnEditorHost.current()), () -> profile.showProfile(ColumnEditorHost.current())));
        index = CategoryTreeBuilder.create(content, onSelected, requestFocus);

        // A null keep set means no filter, so every node is added.
        fillTree(null);
        tree.addListener(SWT.Selection, e -> {
            if (e.item != null) {
                show((CategoryNode) e.item.getData());
            }
        });
        search.addListener(SWT.Modify, e -> filter(search.getText().trim()));
        // Deferred to a later pass of the UI thread, after the dialog's contents exist. If the
        // index does not know the initial category, find gives the profile node instead.
        getShell().getDisplay().asyncExec(() -> show(find(initial)));
        return area;
    }

    private CategoryNode find(final Category category) {
        if (category == PreferencePage.PROFILE_AND_LICENSE) {
            return profileNode;
        }
        final CategoryNode node = index.find(category);
        return node != null ? node : profileNode;
    }

    /** Fills the tree with every node, or with the matching nodes and their ancestors. */
    private void fillTree(final Set<CategoryNode> keep) {
        tree.removeAll();
        final List<CategoryNode> top = new ArrayList<>();
        top.add(profileNode);
        top.addAll(index.getNodes());
        for (CategoryNode n : top) {
            add(null, n, keep);
        }
    }

    private void add(final TreeItem parent, final CategoryNode node, final Set<CategoryNode> keep) {
        // Skipping a node also drops its whole subtree, which is why filter adds every ancestor of
        // a match. For example, a match C under B under A needs keep = {A, B, C} to stay
        // reachable.
        if (keep != null && !keep.contains(node)) {
            return;
        }
        final TreeItem item = parent == null ? new TreeItem(tree, SWT.NONE) : new TreeItem(parent, SWT.NONE);
        item.setText(node.getDisplayString());
        item.setData(node);
        for (Object ch : node.getChildren()) {
            add(item, (CategoryNode) ch, keep);
        }
        item.setExpanded(true);
    }

    /**
     * Keeps the nodes that the index finds for the term or whose page has a matching setting,
     * with their ancestors, and highlights the matching settings; an empty term shows all.
     */
    void filter(final String term) {
        // An empty term leaves keep null, so the tree shows everything and the no-match label
        // stays hidden.
        final Set<CategoryNode> keep = term.isEmpty() ? null : new HashSet<>();
        for (CategoryNode n : all()) {
            // highlight runs on every page for every term, including the empty one. The page match
            // and the index's search both decide whether a node is kept.
            final boolean onPage = n.getSettings().highlight(term);
            if (keep != null && (onPage || index.search(term).contains(n))) {
                for (CategoryNode a = n; a != null; a = a.getParent()) {
                    keep.add(a);
                }
            }
        }
        fillTree(keep);
        final boolean none = keep != null && keep.isEmpty();
        noMatch.setVisible(none);
        ((GridData) noMatch.getLayoutData()).exclude = !none;
        noMatch.getParent().layout(true, true);
        // Only while filtering, it opens the first leaf of the first remaining top-level item.
        if (tree.getItemCount() > 0 && keep != null) {
            final TreeItem first = deepestFirst(tree.getItem(0));
            show((CategoryNode) first.getData());
        }
    }

    private static TreeItem deepestFirst(final TreeItem item) {
        // Follows the first child down until it reaches an item with no children.
        return item.getItemCount() == 0 ? item : deepestFirst(item.getItem(0));
    }

    private List<CategoryNode> all() {
        final List<CategoryNode> out = new ArrayList<>();
        final Deque<CategoryNode> todo = new ArrayDeque<>();
        todo.add(profileNode);
        for (Object o : index.getNodes()) {
            todo.add((CategoryNode) o);
        }
        // pop takes from the head and add appends to the tail, so nodes come out breadth-first:
        // the profile node, then the top-level nodes, then their children.
        while (!todo.isEmpty()) {
            final CategoryNode n = todo.pop();
            out.add(n);
            for (Object ch : n.getChildren()) {
                todo.add((CategoryNode) ch);
            }
        }
        return out;
    }

    /** Shows the node's page and selects it in the tree. */
    void show(final CategoryNode node) {
        // The deferred initial call may run after the dialog has closed, so a disposed content
        // area is ignored.
        if (node == null || content.isDisposed()) {
            return;
        }
        // Re-showing the same node skips hide but still calls onShow.
        if (shown != null && shown != node) {
            shown.getSettings().hide();
        }
        shown = node;
        stack.topControl = node.getSettings().getRoot();
        // StackLayout only switches the visible page once the composite is laid out again.
        content.layout(true, true);
        node.getSettings().onShow();
        // A node that is filtered out of the tree has no item, so the selection is left unchanged.
        select(tree.getItems(), node);
    }

    private boolean select(final TreeItem[] items, final CategoryNode node) {
        for (TreeItem item : items) {
            // Items are matched by identity with the node.
            if (item.getData() == node) {
                tree.setSelection(item);
                return true;
            }
            if (select(item.getItems(), node)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /** Saves every page, then has the main menu follow the Quickstart switch. */
    @Override
    protected void okPressed() {
        // This walks the node structure rather than the tree, so pages hidden by a filter are
        // saved too.
        for (CategoryNode n : all()) {
            final BaseLicensePanel page = n.getSettings();
            page.save();
        }
        final app.eldanex.gui.AppWindow window = app.eldanex.gui.AppWindow.getInstance();
        if (window != null && window.getMainMenu() != null) {
            window.getMainMenu().updateQuickstartEnabled();
        }
        // Closes the dialog with the OK return code, only after every page has been saved.
        super.okPressed();
    }
}
