package t3.utils.gui.icons;

/**
 * Icons of the input fields (file picker button, password show/hide toggle) and of the
 * connection tree, loaded through
 * {@link IconLoader#getImage(Enum)}.
 */
public enum AppWindow {
    /**
     * Images are made from name() at DEFAULT_SIZE, so a renamed constant gets a new cache entry.
     */
    FilePicker,
    Profile,
    ShowPassword,
    HidePassword,
    UserAuth,
    ConnectionManagerTreeGroup,
    OpenConnectionsTreeConnection,
    OpenConnectionsTreeConnectionLock,
    OpenConnectionsTreeSQLConnection,
    Blank,
    ColumnShow,
    ColumnHide,
    // the SQL migration's mapping tree and SQL types dialog
    Edit,
    AddChildMapping,
    AddSiblingMapping,
    /**
     * Shares its name, and so its cached image, with AppIcon.Delete through IconLoader.getImage.
     */
    Delete,
    Info,
    IncludeMapping,
    IncludeMappingToggled,
    MoveUp,
    MoveDown,
    // the visual query builder's dragged rule
    DragRule,
    Key,
    KeyDelete,
    Add,
    Remove,
    Undo,
    // the SQL migration's preview: all sampled documents or one
    Document,
    DocumentToggled,
    Documents,
    DocumentsToggled,
    // the export's field selection
    Warning,
    FieldAdd,
    FieldRemove,
    SelectAll,
    DeselectAll,
    // the edition info dialog's features
    GlobalToolBarCollection,
    GlobalToolBarVisualQueryBuilder,
    GlobalToolBarAggregation,
    GlobalToolBarImport,
    GlobalToolBarExport,
    GlobalToolBarTasks,
    GlobalToolBarSQLQuery,
    GlobalToolBarSQLImportExport,
    GlobalToolBarQueryCode,
    GlobalToolBarSchema,
    GlobalToolBarDCS,
    GlobalToolBarSQLMigration2,
    GlobalToolBarSQLMigration,
    GlobalToolBarDataMasking,
    GlobalToolBarReschema,
    GlobalToolBarKerberos
}
