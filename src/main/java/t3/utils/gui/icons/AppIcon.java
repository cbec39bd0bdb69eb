package t3.utils.gui.icons;

/**
 * Icons of the task kinds and task-tree folders, and of the query builder's rows (move, delete).
 */
public enum AppIcon {
    /**
     * IconLoader keys each image by the constant's name, so renaming a constant gives a different
     * image.
     */
    TaskImport,
    TaskExport,
    DCS,
    SQLMigration,
    ReschemaTreeIcon,
    DataMaskingTreeIcon,
    IntelliShellTreeIcon,
    OpenConnectionsTreeFolder,
    LocalFolder,
    Move,
    Delete
}
