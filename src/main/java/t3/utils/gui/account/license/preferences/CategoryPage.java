/*
 * Shows a category's description above one link per child page. Every element of the raw children
 * list is cast to CategoryNode. Each link is built inside a supplier given to registerSearchable
 * along with the node's display string, so the search can match it. Each link's selection goes to
 * a CategorySelectionListener that holds this page and the node. The links that are built are
 * collected in links, so that onShow can hand the first one to requestFocus.
 */
package t3.utils.gui.account.license.preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.utils.gui.account.license.BaseLicensePanel;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/**
 * Page of a category that groups other pages: its description and one link per child page; a
 * link hands the child's node to onSelected.
 */
public class CategoryPage extends BaseLicensePanel {

    final Consumer onSelected;
    private final String description;
    private final List children;
    /**
     * This may be null, as the shorter constructor passes it; onShow then does nothing.
     */
    private final Consumer requestFocus;
    private final List<Link> links = new ArrayList<>();

    public CategoryPage(Composite parent, String description, Consumer onSelected, List children) {
        this(parent, description, onSelected, children, null);
    }

    public CategoryPage(Composite parent, String description, Consumer onSelected, List children, Consumer requestFocus) {
        super(parent);
        this.description = description;
        this.onSelected = onSelected;
        this.children = children;
        this.requestFocus = requestFocus;
        buildContent(parent);
    }

    @Override
    protected void buildContent(Composite parent) {
        root = new Composite(parent, SWT.NONE);
        root.setLayout(GridLayoutBuilder.create().margins(25, 10).spacing(-1, 8).build());
        final Label text = new Label(root, SWT.WRAP);
        // Whitespace around the description is trimmed before it is shown.
        text.setText(description.trim());
        text.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        for (Object o : children) {
            // An element that is not a CategoryNode throws ClassCastException here.
            final CategoryNode node = (CategoryNode) o;
            registerSearchable(() -> {
                final Link link = new Link(root, SWT.NONE);
                // The anchor tags make the whole display name the clickable part of the Link.
                link.setText("<a>" + node.getDisplayString() + "</a>");
                link.addSelectionListener(new CategorySelectionListener(this, node));
                // links fills only as the supplier runs; if it has not run, onShow finds the list
                // empty and skips the focus request.
                links.add(link);
                return new Pair<String, Control>(node.getDisplayString(), link);
            });
        }
    }

    /** Gives the first link to requestFocus, when the page was given one. */
    @Override
    public void onShow() {
        // Both checks are needed: there is no callback from the shorter constructor, and there is
        // no link when children is empty.
        if (requestFocus != null && !links.isEmpty()) {
            requestFocus.accept(links.get(0));
        }
    }
}
