package app.eldanex.gui;

import t3.utils.gui.TextMenuItem;

/**
 * The rename, duplicate, clear and drop items of the Collection menu.
 */
record CollectionEditItems(TextMenuItem renameItem, TextMenuItem duplicateItem, TextMenuItem clearItem,
        TextMenuItem dropItem) {
}
