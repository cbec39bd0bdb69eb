package t3.utils.gui.icons;

/**
 * Icons of the main menu's items, loaded through {@link IconLoader#load(IconId)}.
 */
public enum IconId {
    /**
     * Keyed by name at DEFAULT_SIZE. A constant named like one in another enum shares that image.
     */
    Open,
    Save,
    OpenFile,
    OpenTask,
    SaveAsFile,
    SaveAsTask,
    Search,
    IntelliShell,
    Tasks,
    SQLQuery,
    DCS,
    SchemaExplorer,
    DataMasking,
    Reschema,
    MapReduceColor,
    Aggregation,
    Collection
}
