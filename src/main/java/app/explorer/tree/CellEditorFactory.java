/*
 * Wraps a QueryFolder as a selectable leaf under ColumnDefinition: the label is the folder's name
 * and there are no children, so ensureLoaded has nothing to load and ResourcesTreeView.addItem
 * adds no items below it.
 */
package app.explorer.tree;

import java.util.Collection;
import java.util.Collections;

import t3.resources.QueryFolder;
import t3.utils.gui.icons.GuiResources;

/** A folder that another user shares with the account, in the resources tree. */
public class CellEditorFactory extends ColumnDefinition {

    private final QueryFolder folder;

    public CellEditorFactory(ResourceNode parent, QueryFolder folder) {
        super(parent);
        this.folder = folder;
    }

    public QueryFolder getFolder() {
        return folder;
    }

    @Override
    public boolean isOwn() {
        // Returning false makes ResourceFolder.isOwn false for a folder whose owner is this node.
        return false;
    }

    @Override
    void ensureLoaded() {
    }

    @Override
    public String getName() {
        return folder.getName();
    }

    @Override
    public GuiResources getIcon() {
        return GuiResources.TeamSharingFolder;
    }

    @Override
    public Collection getChildren() {
        return Collections.emptyList();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
