package t3.utils.gui.icons;

/**
 * Icons of the input fields (file picker button, password show/hide toggle) and of the
 * connection tree, loaded through
 * {@link IconLoader#getImage(Enum)}.
 */
public enum AppWindow {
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
    Delete,
    IncludeMapping,
    IncludeMappingToggled,
    MoveUp,
    MoveDown,
    Key,
    KeyDelete,
    Add,
    Remove,
    Undo,
    // the export's field selection
    Warning,
    FieldAdd,
    FieldRemove,
    SelectAll,
    DeselectAll
}
