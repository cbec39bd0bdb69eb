package t3.utils.gui.icons;

import org.eclipse.swt.graphics.Image;

/**
 * Icons of the resources tree nodes.
 */
public enum GuiResources {
    Connection,
    TeamSharingFolder,
    FolderSqlConnections;

    public Image getImage() {
        return IconLoader.load("resources/" + name());
    }
}
