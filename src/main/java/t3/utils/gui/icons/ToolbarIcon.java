package t3.utils.gui.icons;

/**
 * The icons of the main window's global toolbar. Each comes in the toolbar's icon sizes; the
 * toolbar fills the size into its path, for example
 * {@code t3/utils/gui/icons/toolbar/GlobalToolBarConnect_32x32.png}. No image files ship with
 * the program, so the loader gives a blank placeholder of that size.
 */
public enum ToolbarIcon {
    GlobalToolBarConnect,
    CreateNewConnection,
    GlobalToolBarCollection,
    IntelliShell,
    GlobalToolBarIntelliShell,
    GlobalToolBarSQL,
    GlobalToolBarAggregation,
    GlobalToolBarQueryProfiler,
    GlobalToolBarDCS,
    GlobalToolBarSchema,
    GlobalToolBarReschema,
    GlobalToolBarTasks,
    GlobalToolBarExport,
    RoboGlobalToolBarExport,
    GlobalToolBarImport,
    RoboGlobalToolBarImport,
    GlobalToolBarDataMasking,
    GlobalToolBarSQLMigration,
    GlobalToolBarUsers,
    GlobalToolBarRoles,
    GlobalToolBarFeedback;

    /** The classpath path of this icon, its size left as "{size}" for the toolbar to fill in. */
    public String getPath() {
        // The path keeps the literal "{size}" for the toolbar to replace, for example with 32x32.
        // The constant's name is part of the file name, so renaming a constant changes its path.
        return "t3/utils/gui/icons/toolbar/" + name() + "_{size}.png";
    }
}
