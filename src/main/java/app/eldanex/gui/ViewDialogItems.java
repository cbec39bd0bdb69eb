package app.eldanex.gui;

import t3.utils.gui.TextMenuItem;

/**
 * The insert, update and delete dialog items of the Collection menu; they act on the document
 * view of the current tab.
 */
record ViewDialogItems(TextMenuItem insertDocumentItem, TextMenuItem updateDialogItem,
        TextMenuItem deleteDialogItem) {
}
