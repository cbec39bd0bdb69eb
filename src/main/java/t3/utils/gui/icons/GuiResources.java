package t3.utils.gui.icons;

import org.eclipse.swt.graphics.Image;

/**
 * Icons of the resources tree nodes.
 */
public enum GuiResources {
    Connection,
    TeamSharingFolder,
    FolderSqlConnections,
    Account,
    Query,
    // icons of the SQL migration's mapping types and relationships
    MapSchema,
    TableCell,
    MapObjectFields,
    MapArrayToRows,
    MapArrayToColumns,
    RelationshipTypeEmbed,
    TableLinkOnChild,
    TableLinkOnParent,
    TableNotLinked;

    public Image getImage() {
        // The prefix keeps these keys apart from same-named icons of other enums, such as
        // Icon.Query. The path has no size, so the image is 16x16.
        return IconLoader.load("resources/" + name());
    }
}
