package t3.utils.gui.icons;

/**
 * Icons of the task kinds and task-tree folders.
 */
public enum AppIcon {
    TaskImport,
    TaskExport,
    DCS,
    SQLMigration,
    ReschemaTreeIcon,
    DataMaskingTreeIcon,
    IntelliShellTreeIcon,
    OpenConnectionsTreeFolder,
    LocalFolder
}
