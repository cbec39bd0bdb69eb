/*
 * Folder node backed by the SqlConnectionManager singleton. It accepts only SqlConnectionNode
 * children and shows their count in its name.
 */
package app.explorer.tree;

import t3.utils.connman.SqlConnectionManager;
import t3.utils.gui.icons.GuiResources;

public class SqlConnectionsFolder extends ResourceFolder {
    public SqlConnectionsFolder(ColumnDefinition parent) {
        super(parent, SqlConnectionManager.getInstance());
    }

    @Override
    public String getName() {
        // Example: an own folder with 3 items reads "My SQL connections (3)", and a shared one
        // reads "Shared SQL connections (3)".
        return (isOwn() ? "My" : "Shared") + " SQL connections (" + getItemCount() + ")";
    }

    @Override
    public GuiResources getIcon() {
        return GuiResources.FolderSqlConnections;
    }

    @Override
    public boolean accepts(ResourceNode node) {
        return node instanceof SqlConnectionNode;
    }
}
