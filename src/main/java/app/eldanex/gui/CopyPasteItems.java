package app.eldanex.gui;

import t3.utils.gui.TextMenuItem;

/**
 * The copy, paste, export and import items of the Database menu. copyDatabasesItem is null
 * when copying tree items is not licensed.
 */
record CopyPasteItems(TextMenuItem copyDatabasesItem, TextMenuItem copyAllCollectionsItem, TextMenuItem pasteItem,
        TextMenuItem pasteDatabasesItem, TextMenuItem exportItem, TextMenuItem importItem) {
}
